/*
 * Renders a date picker or chooser input item as its lines followed by a summary of the chosen
 * values. An optional validation error row comes first, and each line is bound without wrapping.
 * The last row's value is then overwritten with the input's display strings, joined by a separator
 * resource.
 */
package com.belsavik.mobilebenefits.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belsavik.mobilebenefits.R;
import com.belsavik.resource.IListItemViewBuilder;
import com.belsavik.resource.Line;
import com.belsavik.resource.ListItem;

import java.util.ArrayList;

class InputViewBuilder implements IListItemViewBuilder {
  final ItemListAdapter adapter;

  InputViewBuilder(ItemListAdapter adapter) {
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
      // False means input lines never wrap, whatever the line's own LineWrap flag says.
      View lineView = this.adapter.obtainLineView(existing, false);
      this.adapter.bindLine(lineView, line, item.getIsClickable());
      lineContainer.addView(lineView);
    }
    // The last line shows the input's current display values.
    ArrayList<String> strings = item.Input.getDisplayStrings();
    ArrayList<String> nonNullStrings = adapter.nonNullStrings(strings);
    String content = TextUtils.join(adapter.getContext().getString(R.string.multi_choice_separator), nonNullStrings);
    // Relies on the last child being a line view bound above, and bindTextValue replaces the value
    // bindLine put there. For example, display strings ["A", null, "B"] become "A", separator,
    // "B".
    View lineView = lineContainer.getChildAt(lineContainer.getChildCount() - 1);
    this.adapter.bindTextValue(lineView, content);
    return (FrameLayout) convertView;
  }
}
