/*
 * Shows the claim options screen with a plan information list first, built from the screen's
 * heading and subheading when the screen lacks one. The lists are then bound to a flat or
 * sectioned adapter in this fragment's inflated layout.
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
import com.belsavik.mobilebenefits.adapter.SectionedListAdapter;
import com.belsavik.resource.Line;
import com.belsavik.resource.LineStyle;
import com.belsavik.resource.List;
import com.belsavik.resource.ListContent;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ResourceQuery;
import com.belsavik.resource.Screen;

import java.util.ArrayList;

public class ClaimOptionsFragment extends BaseFragment {

	/**
	 * Builds a one-item list tagged ClaimOptionsPlanInformation, holding a title-styled heading
	 * line and then a subheading line.
	 */
	private static List createPlanInformationList(Screen screen) {
		Line title = new Line();		
		title.Name = screen.Heading;				
		title.setStyle(LineStyle.Title);
		Line subtitle = new Line();		
		subtitle.Name = screen.Subheading;
		ArrayList<Line> lines = new ArrayList<Line>();
		lines.add(title);
		lines.add(subtitle);		
		ListItem listItem = new ListItem();
		listItem.Lines = lines;		
		ArrayList<ListItem> listItems = new ArrayList<ListItem>();
		listItems.add(listItem);
		List list = new List();		
		list.setContent(ListContent.ClaimOptionsPlanInformation);
		list.Title = "Plan Information";
		list.ListItems = listItems;		
		return list;
	}

	@Override
	public void bindScreen(Screen screen) {		
		// A null argument rebinds the stored screen; if neither is set, nothing happens.
		if(this.screen != null || screen != null) {
			
            if (screen != null) {
            	this.screen = screen;
            }
            
            if (view != null) {
                ListView listView = this.getListView();
                List planInformationList = ResourceQuery.getFirstList(ListContent.ClaimOptionsPlanInformation, this.screen);
                
                // Inserted at index 0 only when absent, so rebinding does not add a second copy.
                if(planInformationList == null) {
                	planInformationList = createPlanInformationList(this.screen);
                	this.screen.Lists.add(0, planInformationList);
                }
                
                bindScreenToBaseAdapter(this.screen);
                this.bindBaseAdapterToListView(listView);	
				super.bindScreen(screen);
            }           
        }
	}

	@Override
	public ListView getListView() {
		return (ListView) this.getView(R.id.transactionsList);
	}
	
	@Override
	protected BaseAdapter getNewBaseAdapter(ArrayList<List> lists) {		
		// One list with no title gets the flat ItemListAdapter; any other count, or a titled
		// single list, gets the sectioned adapter.
		return (1 == lists.size() && null == lists.get(0).Title) ? new ItemListAdapter(getActivity(), true) : new SectionedListAdapter(getActivity(), R.layout.listseparatortransparent, true);
 	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// view is set before bindScreen, so a screen stored before the view existed is bound now.
		view = inflater.inflate(R.layout.fragment_claim_options, container, false);
		bindScreen();
		return view;
	}
	
}
