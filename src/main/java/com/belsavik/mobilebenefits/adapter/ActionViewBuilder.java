/*
 * Renders a list item as a single button row: the item view is inflated or recycled, its line
 * container is emptied, and one button line is bound to the item's Submit action and added.
 */
package com.belsavik.mobilebenefits.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belsavik.mobilebenefits.R;
import com.belsavik.resource.Action;
import com.belsavik.resource.IListItemViewBuilder;
import com.belsavik.resource.ListItem;


class ActionViewBuilder implements IListItemViewBuilder {
  final ItemListAdapter adapter;

  ActionViewBuilder(ItemListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public FrameLayout buildView(ListItem item, int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = this.adapter.inflater.inflate(this.adapter.itemLayoutResId, parent, false);
    }
    LinearLayout lineContainer = (LinearLayout) convertView.findViewById(R.id.Lines);
    // Old rows are dropped outright rather than pooled, because the button row is always inflated
    // fresh below.
    lineContainer.removeAllViews();
    View lineView = this.adapter.inflater.inflate(R.layout.linebuttons, null);
    Button actionButton = (Button) lineView.findViewById(R.id.Action);
    // Actions whose behavior is not Submit are ignored. With several Submit actions, the last one
    // sets the text and listener; with none, the button keeps its layout defaults.
    for (Action action : item.Actions) {
      if (action.Behavior.equalsIgnoreCase("Submit")) {
        actionButton.setText(action.Name);
        actionButton.setOnClickListener(action.onClickListener);
      }
    }
    lineContainer.addView(lineView);
    return (FrameLayout) convertView;
  }
}
