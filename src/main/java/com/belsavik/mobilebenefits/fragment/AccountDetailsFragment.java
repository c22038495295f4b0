/*
 * Renders an account's detail screen. It fills a set of labelled header fields and a transactions
 * list from a Screen resource. bindScreen keeps the most recent non-null Screen and applies it
 * only once the layout has been inflated. It binds the account-activity lists to a
 * StripedSectionAdapter on the transactions ListView, then fills each header field from the first
 * matching ListItem, hiding fields whose item is absent, and finally calls the base class's
 * bindScreen. onCreateView inflates the layout and then calls the no-argument bindScreen.
 */
package com.belsavik.mobilebenefits.fragment;

import android.annotation.SuppressLint;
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

public class AccountDetailsFragment extends BaseFragment 
{
	
	@SuppressLint("DefaultLocale")
	private void setAccountActivityTitle(Screen screen)
	{
		// The title view keeps its layout text when the screen has no AccountActivity list. The
		// title is uppercased using the default locale.
		TextView activityTitle = (TextView) view.findViewById(R.id.account_activity_title);
		
		List list = ResourceQuery.getFirstList(ListContent.AccountActivity, screen);
		if (list != null) 
			activityTitle.setText(list.Title.toUpperCase());
	}

	private void setAvailableBalance(Screen screen)
	{
		TextView label = (TextView) view.findViewById(R.id.textView_AvailableBalance_Label);
		TextView value = (TextView) view.findViewById(R.id.textView_AvailableBalance_Value);
		ListItem listItem = ResourceQuery.getFirstListItem(ListItemContent.AvailableBalance, screen);
		if (listItem == null) 
		{
			label.setVisibility(View.GONE);
			value.setVisibility(View.GONE);
		}
		else
		{
			label.setText(listItem.Lines.get(0).Name);
			value.setText(listItem.Lines.get(0).Value);
		}
	}

	private void setAvailableCashBalance(Screen screen)
	{
		TextView label = (TextView) view.findViewById(R.id.textView_AvailableCashBalance_Label);
		TextView value = (TextView) view.findViewById(R.id.textView_AvailableCashBalance_Value);
		ListItem listItem = ResourceQuery.getFirstListItem(ListItemContent.AvailableCashBalance, screen);
		if (listItem == null)
		{
			label.setVisibility(View.GONE);
			value.setVisibility(View.GONE);
		}
		else
		{
			label.setText(listItem.Lines.get(0).Name);
			value.setText(listItem.Lines.get(0).Value);
		}
	}

	private void setFilingDateIsAfterDateOfService(Screen screen) 
	{
		TextView filingDate_IsAfter = (TextView) view.findViewById(R.id.textView_FilingDateIsAfterDateOfService_Value);
		ListItem listItem = ResourceQuery.getFirstListItem(ListItemContent.FinalFilingDate, screen);
		// Uses the FinalFilingDate item's second line. With 0 or 1 lines, 1 >= size is true and
		// the view is hidden. With 2 lines, it shows Lines[1].Name, while setFinalFilingDate shows
		// Lines[0].
		if (listItem == null || 1 >= listItem.Lines.size())
			filingDate_IsAfter.setVisibility(View.GONE);
		else
			filingDate_IsAfter.setText(listItem.Lines.get(1).Name);
	}

	private void setFinalFilingDate(Screen screen) 
	{
		TextView final_filing_date_label = (TextView) view.findViewById(R.id.textView_FinalFilingDate_Label);
		TextView final_filing_date = (TextView) view.findViewById(R.id.textView_FinalFilingDate_Value);
		ListItem listItem = ResourceQuery.getFirstListItem(ListItemContent.FinalFilingDate, screen);
		if (listItem == null)
		{
			final_filing_date_label.setVisibility(View.GONE);
			final_filing_date.setVisibility(View.GONE);
		}
		else
		{
			final_filing_date_label.setText(listItem.Lines.get(0).Name);
			final_filing_date.setText(listItem.Lines.get(0).Value);
		}
	}

	private void setFinalServiceDate(Screen screen)
	{
		TextView final_service_date_label = (TextView) view.findViewById(R.id.textView_FinalServiceDate_Label);
		TextView final_service_date = (TextView) view.findViewById(R.id.textView_FinalServiceDate_Value);
		ListItem listItem = ResourceQuery.getFirstListItem(ListItemContent.FinalServiceDate, screen);
		if (listItem == null)
		{
			final_service_date_label.setVisibility(View.GONE);
			final_service_date.setVisibility(View.GONE);
		}
		else
		{
			final_service_date_label.setText(listItem.Lines.get(0).Name);
			final_service_date.setText(listItem.Lines.get(0).Value);
		}
	}
	
	private void setInvestmentBalance(Screen screen) 
	{
		TextView labelView = (TextView) view.findViewById(R.id.textView_InvestmentBalance_Label);
		TextView valueView = (TextView) view.findViewById(R.id.textView_InvestmentBalance_Value);
		ListItem listItem = ResourceQuery.getFirstListItem(ListItemContent.InvestmentBalance, screen);
		if (listItem == null)
		{
			labelView.setVisibility(View.GONE);
			valueView.setVisibility(View.GONE);
		}
		else
		{
			labelView.setText(listItem.Lines.get(0).Name);
			valueView.setText(listItem.Lines.get(0).Value);
		}
	}

	private void setName(Screen screen)
	{
		TextView accountNameView = (TextView) view.findViewById(R.id.textView_AccountName);
		accountNameView.setText(screen.Heading);
	}

	/**
	 * Passing null rebinds the stored screen. For example, after bindScreen(S), a call to
	 * bindScreen(null) binds S again. If both the argument and the stored screen are null, nothing
	 * happens.
	 */
	@Override
	public void bindScreen(Screen screen)
	{
		if(this.screen != null || screen != null)
		{
			if(screen != null)
				this.screen = screen;
			// From here on the local variable refers to the stored screen, whether it was just
			// replaced or kept from before.
			screen = this.screen;
			
			// Before onCreateView has inflated the layout, the screen is only stored and no views
			// are touched.
			if (view != null) 
			{
				ListView listView = getListView();
				
				// The adapter is built and attached before the header fields are set, and the base
				// class's bindScreen runs last.
				bindScreenToBaseAdapter(screen);
				bindBaseAdapterToListView(listView);
				
				setName(screen);
				setAvailableBalance(screen);
				setInvestmentBalance(screen);
				setAvailableCashBalance(screen);
				setFinalServiceDate(screen);
				setFinalFilingDate(screen);
				setFilingDateIsAfterDateOfService(screen);
				setAccountActivityTitle(screen);
				
				super.bindScreen(screen);
			}
		}
	}

	@Override
	protected ArrayList<List> filterLists(ArrayList<List> lists)
	{
		// Only AccountActivity lists from the screen feed the transactions adapter.
		return ResourceQuery.getLists(ListContent.AccountActivity, lists);
	}
	
	@Override
	public ListView getListView()
    {
        return (ListView)getView(R.id.transactionsList);
    }

	@Override
	protected BaseAdapter getNewBaseAdapter(ArrayList<List> filteredLists)
	{
		// The filtered lists are not passed to the constructor; only the activity and the flag
		// true are.
		return new StripedSectionAdapter(getActivity(), true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		view = inflater.inflate(R.layout.fragment_account_details, container, false);
		// The view field must be assigned before bindScreen runs, because bindScreen skips all UI
		// work while view is null.
		bindScreen();
		return view;
	}
}
