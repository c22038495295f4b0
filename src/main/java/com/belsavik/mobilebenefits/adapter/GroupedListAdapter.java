/*
 * Adapter that reuses the parent row view and swaps its background so the rows read as one grouped
 * block. A lone row gets the whole-list background; otherwise the first, last and middle rows get
 * the top, bottom and middle backgrounds.
 */
package com.belsavik.mobilebenefits.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belsavik.mobilebenefits.R;

public class GroupedListAdapter extends ItemListAdapter {
	public GroupedListAdapter(Context context, boolean showDivider) {
		super(context, showDivider);
	}

	private boolean isSingleItem() {
		return 1 == getCount();
	}

	private boolean isFirstItem(int position) {
		return 0 == position;
	}

	private boolean isLastItem(int position) {
		return getCount() == position + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	View result;
    	result = super.getView(position, convertView, parent);
    	// The single-item check comes first because with one row, position 0 is both the first and
    	// the last row.
    	if(isSingleItem())
    	{
    		result.setBackgroundResource(R.drawable.list_background);
    	}
    	else if(isFirstItem(position))
    	{
    		result.setBackgroundResource(R.drawable.list_background_input_top);
    	}
    	else if(isLastItem(position))
    	{
    		result.setBackgroundResource(R.drawable.list_background_input_bottom);
    	}
    	else
    	{
    		result.setBackgroundResource(R.drawable.list_background_input_middle);
    	}
    	return result;
    }
}
