/*
 * Shows a screen's expense options in a list, with a cancel button. bindScreen accepts a null
 * argument when a screen was stored earlier and then rebinds that stored screen. The adapter is
 * flat for a single untitled list and sectioned otherwise. onCreateView inflates the layout, calls
 * bindScreen() and then sets up the cancel button.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.adapter.ItemListAdapter;
import com.belsavik.mobilebenefits.adapter.SectionedListAdapter;
import com.belsavik.resource.List;
import com.belsavik.resource.Screen;

import java.util.ArrayList;

public class ExpenseOptionsFragment extends BaseFragment {

	@Override
	public ListView getListView() {
		return (ListView) getView(R.id.transactionsList);
	}

	@Override
	protected BaseAdapter getNewBaseAdapter(ArrayList<List> lists) {
		// One list with a null Title gives a flat list; two lists, or one titled list, give a
		// sectioned adapter.
		if (lists.size() == 1 && lists.get(0).Title == null) {
			return new ItemListAdapter(getActivity(), true);
		} else {
			return new SectionedListAdapter(getActivity(), R.layout.listseparatortransparent, true);
		}
	}

	@Override
	public void bindScreen(Screen screen) {
		// This proceeds when either screen is present; a null argument reuses the stored
		// this.screen.
		if (this.screen != null || screen != null) {

			if (screen != null) {
				this.screen = screen;
			}
			
			// Any new screen is already stored, so a call made before the view exists is not lost.
			if (view == null) {
				return;
			}
			
			ListView lv = getListView();
			bindScreenToBaseAdapter(this.screen);
			bindBaseAdapterToListView(lv);
			super.bindScreen(this.screen);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_expense_options, container, false);
		bindScreen();
		
		Button cancelButton = (Button) view.findViewById(R.id.back_button);

		// The cancel button calls onBackPressed only inside HomeActivity; in every other host it
		// is hidden.
		if (this.getActivity() instanceof HomeActivity) {
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});
		} else {
			cancelButton.setVisibility(View.GONE);
		}
		
		return view;
	}
}
