/*
 * Array adapter and item click listener for claim rows, where only items whose content is
 * ClaimRequiringReceipt are enabled and show the reason label. Each row shows the first Line's
 * name as its title, and the names of later non-empty Lines joined by newlines below it. A click
 * converts the view position, which counts ListView headers, back to a data position before
 * handing the item to the ActivityScreen.
 */
package com.belsavik.mobilebenefits.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemContent;

import java.util.List;

public class ClaimListAdapter extends ArrayAdapter<ListItem> implements AdapterView.OnItemClickListener {
    ActivityScreen activityScreen;

    public ClaimListAdapter(Context context, List<ListItem> list, ActivityScreen activityScreen) {
        super(context, R.layout.claim_requiring_receipt_list_item, list);
        this.activityScreen = activityScreen;
    }

    private boolean isClaimRequiringReceipt(ListItem item) {
        return item.getContent() == ListItemContent.ClaimRequiringReceipt;
    }

    /**
     * Returning false makes the ListView ask isEnabled for each position, so only
     * receipt-requiring claims can be selected.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated only when none is passed in, so every field below
        // is set again on each call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.claim_requiring_receipt_list_item, null);
        }

        // Alternating backgrounds are set for each position, so recycled rows keep the pattern.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.list_item_1);
        } else {
            convertView.setBackgroundResource(R.drawable.list_item_2);
        }

        ListItem item = getItem(position);

        if (item != null) {
            TextView reason = (TextView) convertView.findViewById(R.id.claim_reason);

            // Visibility is set in both branches, so a recycled row never keeps a reason label
            // left over from another item.
            if (isClaimRequiringReceipt(item)) {
                reason.setVisibility(View.VISIBLE);
            } else {
                reason.setVisibility(View.GONE);
            }

            TextView title = (TextView) convertView.findViewById(R.id.claim_title_line);
            TextView lines = (TextView) convertView.findViewById(R.id.claim_lines);
            title.setText(item.Lines.get(0).Name);

            StringBuilder sb = new StringBuilder();
            // Example: Lines named "Claim 12", "", "Pharmacy", null give the title "Claim 12" and
            // the body "Pharmacy"; the length check puts newlines only between kept names.
            for (int i = 1; i < item.Lines.size(); i++) {
                String subtitle = item.Lines.get(i).Name;
                if (subtitle != null && !subtitle.isEmpty()) {
                    if (sb.length() > 0)
                        sb.append("\n");
                    sb.append(subtitle);
                }
            }
            lines.setText(sb.toString());
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        ListItem item = getItem(position);
        return isClaimRequiringReceipt(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With one header view, view position 3 maps to data item 2.
        int dataPosition = ListPositions.toDataPosition(parent, position);
        ListItem item = getItem(dataPosition);
        activityScreen.openListItem(item);
    }
}
