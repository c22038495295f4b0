/*
 * Renders a list item as its validation error row, if any, followed by one row per Line. Old line
 * views of the recycled item view are collected into a pool before the container is emptied. Each
 * line then takes a matching view from that pool through the adapter, so scrolling reuses rows
 * instead of inflating new ones.
 */
package com.belsavik.mobilebenefits.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belsavik.mobilebenefits.R;
import com.belsavik.resource.IListItemViewBuilder;
import com.belsavik.resource.Line;
import com.belsavik.resource.ListItem;

import java.util.ArrayList;

class LinesViewBuilder implements IListItemViewBuilder {
  final ItemListAdapter adapter;
  LinesViewBuilder(ItemListAdapter adapter) {
    this.adapter = adapter;
  }
  @Override
  public FrameLayout buildView(ListItem item, int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = this.adapter.inflater.inflate(this.adapter.itemLayoutResId, parent, false);
    }
    LinearLayout lineContainer = (LinearLayout) convertView.findViewById(R.id.Lines);
    ArrayList<View> existing = new ArrayList<View>();
    for (int i = 0; i < lineContainer.getChildCount(); i++)
      existing.add(lineContainer.getChildAt(i));
    lineContainer.removeAllViews();
    View validationErrorView = adapter.buildValidationErrorView(item);
    if (null != validationErrorView)
      lineContainer.addView(validationErrorView);
    for (Line line : item.Lines) {
      // Each line chooses wrapping or marquee by its own flag, and pooled views left unmatched are
      // dropped.
      View lineView = adapter.obtainLineView(existing, line.LineWrap);
      this.adapter.bindLine(lineView, line, item.getIsClickable());
      lineContainer.addView(lineView);
    }
    return (FrameLayout) convertView;
  }
}
