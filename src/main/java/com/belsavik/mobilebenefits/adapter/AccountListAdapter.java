/*
 * List adapter for account rows that inflates a fresh row on every call and fills a name, amount
 * and optional subname from the item's Lines.
 */
package com.belsavik.mobilebenefits.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavik.mobilebenefits.R;
import com.belsavik.resource.ListItem;

public class AccountListAdapter extends ItemListAdapter {


	public AccountListAdapter(Context context) {
		// Delegates to the private constructor with the account row layout, so callers cannot pick
		// another layout.
		this(context, R.layout.account_list_item);
	}
	
	private AccountListAdapter(Context context, int itemLayoutResId) {
		super(context, itemLayoutResId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String name;
		String amount;
		String subname;
		
		ListItem item = (ListItem) getItem(position);
		// Expects at least one Line; the first Line supplies both the name and the amount.
		name = item.Lines.get(0).Name;
		amount = item.Lines.get(0).Value;
		subname = "";
		// A subname is taken only when there are exactly two Lines and the second is non-null;
		// with one or three Lines it stays empty and its view is hidden below.
		if (2 == item.Lines.size() && null != item.Lines.get(1)) {
			subname = item.Lines.get(1).Name;
		}

		// Always inflate a new row view
		View rowView = inflater.inflate(itemLayoutResId, null); 
		

		// Set the name
		TextView nameView = (TextView) rowView.findViewById(R.id.textView_Name);
		nameView.setText(name);
		
		// set subname
		TextView subnameView = (TextView) rowView.findViewById(R.id.textView_Subname);
		subnameView.setText(subname);
		if (subname == null || subname.isEmpty()) {
			subnameView.setVisibility(View.GONE);
		}
		
		// set amount
		TextView amountView = (TextView) rowView.findViewById(R.id.textView_Amount);
		amountView.setText(amount);
		
		return rowView;
	}
}
