/*
 * Inflates the expense details layout and gives BaseFragment a flat ItemListAdapter. It returns no
 * list view and does no screen binding of its own.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.adapter.ItemListAdapter;
import com.belsavik.resource.List;

import java.util.ArrayList;

public class ExpenseDetailsFragment extends BaseFragment {
	
	/**
	 * This field hides the inherited view, so onCreateView sets both.
	 */
	private View view;

	@Override
	BaseAdapter getNewBaseAdapter(ArrayList<List> lists) {
		return new ItemListAdapter(getActivity(), true);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The chained assignment stores the same root view in both fields.
		view = super.view = inflater.inflate(R.layout.fragment_expense_details, container, false);
		return view;
	}


	@Override
	public ListView getListView() {
		return null;
	}
}
