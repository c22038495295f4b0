/*
 * Shows only the ContactInformation lists of a screen, in a flat ItemListAdapter inside the
 * contact-us layout.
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
import com.belsavik.resource.ListContent;
import com.belsavik.resource.ResourceQuery;
import com.belsavik.resource.Screen;

import java.util.ArrayList;

public class ContactUsFragment extends BaseFragment {


	@Override
	public void bindScreen(Screen screen) {
		// A null argument does nothing, so the no-argument bindScreen from onCreateView binds only
		// a screen that was stored or restored earlier.
		if(screen != null) {
			this.screen = screen;
            if (view != null) {
            	ListView listView = getListView();
            	bindScreenToBaseAdapter(screen);
                bindBaseAdapterToListView(listView);
				super.bindScreen(screen);
            }
        }
	}
	
	@Override
	protected ArrayList<List> filterLists(ArrayList<List> lists) {
		// Keeps only the ContactInformation lists from the clones that already have their
		// behaviors set.
		return ResourceQuery.getLists(ListContent.ContactInformation, lists);
	}

	@Override
	public ListView getListView() {
		// Reads view directly, so calling this before onCreateView throws NullPointerException.
		return (ListView) view.findViewById(R.id.list);
	}
	
	@Override
	protected BaseAdapter getNewBaseAdapter(ArrayList<List> lists) {
		return new ItemListAdapter(getActivity(), true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_contact_us, container, false);		
		bindScreen();		
		return view;
	}

}
