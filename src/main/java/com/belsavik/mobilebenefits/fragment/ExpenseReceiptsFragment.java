/*
 * Inflates the expense receipts layout and keeps its root view. It binds no data and sets no
 * listeners.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.belsavik.mobilebenefits.R;

public class ExpenseReceiptsFragment extends SherlockFragment {
	
	/**
	 * Each inflate replaces it.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_expense_receipts, container, false);
		return view;
	}
}
