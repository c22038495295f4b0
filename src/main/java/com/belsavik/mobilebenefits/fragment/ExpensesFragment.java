/*
 * Shows every Expenses list of a screen in striped sections, plus a button for a new expense.
 * onAttach requires the host activity to implement IOnNewExpenseButtonClickListener and keeps it.
 * bindScreen stores the screen and, once the view exists, binds the adapter and list and sets up
 * the button. The button is shown only when the screen contains a NewExpense item, and clicking it
 * passes that item to the host. onCreateView inflates the layout before bindScreen() so the view
 * check passes.
 */
package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.adapter.StripedSectionAdapter;
import com.belsavik.resource.List;
import com.belsavik.resource.ListContent;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemContent;
import com.belsavik.resource.ResourceQuery;
import com.belsavik.resource.Screen;

import java.util.ArrayList;

public class ExpensesFragment extends BaseFragment {

	@Override
	protected ArrayList<List> filterLists(ArrayList<List> lists) {
		// Every list whose content is Expenses is kept, not only the first.
		return ResourceQuery.getLists(ListContent.Expenses, lists);
	}

	@Override
	public ListView getListView() {
		return (ListView) getView(R.id.expenses_list);
	}

	@Override
	protected BaseAdapter getNewBaseAdapter(ArrayList<List> lists) {
		return new StripedSectionAdapter(getActivity(), true);
	}

	@Override
	public void bindScreen(Screen screen) {
		if (screen == null) {
			return;
		}

		// The screen is stored before the view check, so a screen that arrives before onCreateView
		// is kept.
		this.screen = screen;
		
		if (view == null) {
			return;
		}
		
		ListView lv = getListView();
		bindScreenToBaseAdapter(screen);
		bindBaseAdapterToListView(lv);

		setNewExpenseButton(screen);
		super.bindScreen(screen);
	}

	private void setNewExpenseButton(Screen screen) {

		// This takes the first NewExpense item anywhere in the screen; if there is none, the
		// button is hidden instead of getting a listener.
		final ListItem listItem = ResourceQuery.getFirstListItem(ListItemContent.NewExpense, screen);

		TextView newExpenseButton = (TextView) view.findViewById(R.id.new_expense_button);

		if (listItem == null) {
			newExpenseButton.setVisibility(View.GONE);
		} else {
			newExpenseButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is set in onAttach, which runs before any view exists, so it is
					// present by the time a click happens.
					onNewExpenseButtonClickListener.onNewExpenseButtonClick(listItem);
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_expenses, container, false);
		bindScreen();
		return view;
	}

	IOnNewExpenseButtonClickListener onNewExpenseButtonClickListener;

	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		// This fails as soon as the fragment attaches to an activity that cannot receive
		// new-expense clicks.
		if (!(a instanceof IOnNewExpenseButtonClickListener)) {
			throw new ClassCastException(a.toString() + " must implemenet IOnNewExpenseButtonClickListener");
		}
		onNewExpenseButtonClickListener = (IOnNewExpenseButtonClickListener) a;
	}

}
