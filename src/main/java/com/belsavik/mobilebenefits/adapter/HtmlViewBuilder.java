/*
 * Renders a list item whose content is HTML as one wrapping text line. The adapter first turns
 * bullet lists into paragraphs before Android parses the markup. A wrapping line view is then
 * taken from the recycled view's old children or inflated, and its value views are hidden so only
 * the formatted text shows.
 */
package com.belsavik.mobilebenefits.adapter;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsavik.mobilebenefits.R;
import com.belsavik.resource.IListItemViewBuilder;
import com.belsavik.resource.ListItem;

import java.util.ArrayList;

class HtmlViewBuilder implements IListItemViewBuilder {
  final ItemListAdapter adapter;

  HtmlViewBuilder(ItemListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public FrameLayout buildView(ListItem item, int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = this.adapter.inflater.inflate(this.adapter.itemLayoutResId, parent, false);
    }
    LinearLayout lineContainer = (LinearLayout) convertView.findViewById(R.id.Lines);
    // Old children are copied out before removal so obtainLineView can reuse one from this pool.
    ArrayList<View> existing = new ArrayList<View>();
    for (int i = 0; i < lineContainer.getChildCount(); i++)
      existing.add(lineContainer.getChildAt(i));
    lineContainer.removeAllViews();
    Spanned spanned = Html.fromHtml(adapter.htmlListToParagraphs(item.HtmlContent));
    // True asks for a wrapping line, so a marquee line left from another item is not reused here.
    View lineView = this.adapter.obtainLineView(existing, true);
    TextView lineName = (TextView) lineView.findViewById(R.id.LineName);
    // Unlike bindLine, no LEFT_OF rule is set, since no value view is shown beside the text.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);
    {
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    }
    lineName.setLayoutParams(layoutParams);
    lineName.setText(spanned);
    TextView lineValueText = (TextView) lineView.findViewById(R.id.LineValueText);
    ImageView lineValueImage = (ImageView) lineView.findViewById(R.id.LineValueImage);
    ProgressBar lineValueProgressBar = (ProgressBar) lineView.findViewById(R.id.LineValueProgressBar);
    // A reused line may still show a value view from its earlier use, so all three are hidden
    // explicitly.
    lineValueText.setVisibility(View.GONE);
    lineValueImage.setVisibility(View.GONE);
    lineValueProgressBar.setVisibility(View.GONE);
    lineContainer.addView(lineView);
    return (FrameLayout) convertView;
  }
}
