/*
 * Colours the rows of one section in alternating stripes. It lets ItemListAdapter build each row,
 * then sets list_item_1 behind even positions and list_item_2 behind odd ones. Position is the
 * row's index within this adapter, so every section starts on list_item_1.
 */
package com.belsavik.mobilebenefits.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belsavik.mobilebenefits.R;

public class StripedSectionAdapter extends ItemListAdapter {
    public StripedSectionAdapter(Context context, boolean showDivider) {
        super(context, showDivider);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (position % 2 == 0) {
            view.setBackgroundResource(R.drawable.list_item_1);
        }
        else {
            view.setBackgroundResource(R.drawable.list_item_2);
        }

        return view;
    }
}
