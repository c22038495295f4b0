/*
 * Shows the documents found in a screen's first Settings list, with a back button. filterLists
 * keeps that one list, filters it to document items and adds a placeholder item when nothing
 * remains. bindScreen stores the screen and, once the view exists, binds it to an ItemListAdapter
 * and the list view. onCreateView inflates the layout before calling bindScreen(), so the view
 * check can pass.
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
import com.belsavik.resource.List;
import com.belsavik.resource.ListContent;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ResourceQuery;
import com.belsavik.resource.Screen;

import java.util.ArrayList;

public class DocumentsFragment extends BaseFragment {

	@Override
	protected ArrayList<List> filterLists(ArrayList<List> lists) {
		
		// Only the first Settings list is kept, and every other list in the screen is dropped.
		List filteredList = ResourceQuery.getFirstList(ListContent.Settings, lists);
		ResourceQuery.filterDocumentsListItems(filteredList);
		
		// If no document items remain, a single placeholder item carrying the no-documents text is
		// added so the list is not empty.
		if (filteredList.ListItems.size() == 0) {
			ListItem itemToAdd = ListItem.createNoDocumentsFoundListItem(getString(R.string.fragment_documents_no_documents));
			filteredList.ListItems.add(itemToAdd);
		}
		
		ArrayList<List> filteredLists = new ArrayList<List>();
		filteredLists.add(filteredList);
		return filteredLists;
	}

	@Override
	public ListView getListView() {
		return (ListView) view.findViewById(R.id.list);
	}

	@Override
	protected BaseAdapter getNewBaseAdapter(ArrayList<List> lists) {
		return new ItemListAdapter(getActivity(), true);
	}

	@Override
	public void bindScreen(Screen screen) {
		if (screen == null) {
			return;
		}

		// The screen is stored before the view check, so a screen bound before onCreateView is
		// still kept.
		this.screen = screen;
		
		if (view == null) {
			return;
		}
		
		ListView lv = getListView();
		bindScreenToBaseAdapter(screen);
		bindBaseAdapterToListView(lv);
		
		Button backButton = (Button) view.findViewById(R.id.back_button);
		// The back button works only inside HomeActivity and is hidden in every other host.
		if (this.getActivity() instanceof HomeActivity) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});
		} else {
			backButton.setVisibility(View.GONE);
		}

		super.bindScreen(screen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_documents, container, false);
		bindScreen();
		return view;
	}
}
