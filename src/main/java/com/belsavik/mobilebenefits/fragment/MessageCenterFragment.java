/*
 * Lists the bound Screen's claims that require receipts in a ListView through a ClaimListAdapter.
 * When that list is missing, or it contains a NoClaimsRequiringReceipts item, the whole list is
 * replaced by one local "no claims" item built from a string resource. bindScreen stores the
 * screen every time but fills the list only once the view exists. For that reason onCreateView
 * inflates first and then binds.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.adapter.ClaimListAdapter;
import com.belsavik.resource.List;
import com.belsavik.resource.ListContent;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemContent;
import com.belsavik.resource.ResourceQuery;
import com.belsavik.resource.Screen;

import java.util.ArrayList;

public class MessageCenterFragment extends BaseFragment {

	private ClaimListAdapter claimsRequiringReceiptsAdapter;
	
	/*
	 * Binds the claims requiring receipts to the claims list.
	 * 
	 * @see com.belsavik.mobilebenefits.fragment.BaseFragment#bindScreen(com.belsavik.resource.Screen) */
	@Override
	public void bindScreen(Screen screen) {
		this.screen = screen;
		// With no view yet, the screen is only stored. A later bind after onCreateView fills the
		// list.
		if (view != null) {
			ArrayList<ListItem> claimsRequiringProcessing = null;
			if (this.screen != null) {
				ArrayList<List> screenLists = this.screen.getClonedLists();	
				List claimsRequiringReceipts = ResourceQuery.getFirstList(ListContent.ClaimsRequiringReceipts, screenLists);
				if (claimsRequiringReceipts != null) {
					claimsRequiringProcessing = claimsRequiringReceipts.ListItems;
				}
			}
			
			// Use the local "no claims" item when there is no list or the list holds a NoClaimsRequiringReceipts item
			boolean addNoClaimsListItem = (claimsRequiringProcessing == null) || (ResourceQuery.getFirstListItem(ListItemContent.NoClaimsRequiringReceipts, claimsRequiringProcessing) != null);
			if (addNoClaimsListItem) {
				ArrayList<ListItem> listItems = new ArrayList<ListItem>();
				ListItem noClaimsRequiringReceiptsListItem = ListItem.createNoClaimsRequireReceiptsListItem(getString(R.string.fragment_message_center_no_claims_require_receipts));
				listItems.add(noClaimsRequiringReceiptsListItem);
				claimsRequiringProcessing = listItems;
			} 

			ActivityScreen screenActivity = (ActivityScreen)getActivity();
			
			// The adapter is created on the first bind that has an activity. Later binds reattach
			// that same adapter and do not pass it the newly built items.
			if (claimsRequiringReceiptsAdapter == null) {
				// With no activity, no adapter is made and the ListView is left without one.
				if (screenActivity != null) {
					claimsRequiringReceiptsAdapter = new ClaimListAdapter(screenActivity, claimsRequiringProcessing, screenActivity);
				}
			}
			
			if (claimsRequiringReceiptsAdapter != null) {
				final ListView claimsList = (ListView)view.findViewById(R.id.claims_list);
				claimsList.setAdapter(claimsRequiringReceiptsAdapter);
				// The adapter also acts as the item click listener, so taps on claims go to it.
				claimsList.setOnItemClickListener(claimsRequiringReceiptsAdapter);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_message_center, container,false);
		// Binds the stored screen now that view is set, because binding is skipped while view is
		// null.
		bindScreen();
		return view;
	}

	/**
	 * Both of these hooks return null. The list here is bound directly in bindScreen instead.
	 */
	@Override
	public ListView getListView() {
		return null;
	}

	@Override
	BaseAdapter getNewBaseAdapter(ArrayList<List> listsToBind) {
		return null;
	}

}
