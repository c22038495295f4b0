/*
 * Shows a Screen as a list, with a back button. onCreateView inflates the layout, then calls the
 * inherited no-argument bindScreen. The override bindScreen(Screen) stores the screen and, once a
 * view exists, has the base class build an adapter through getNewBaseAdapter, attaches it to the
 * list, then defers to the base.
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
import com.belsavik.mobilebenefits.adapter.ItemListAdapter;
import com.belsavik.mobilebenefits.adapter.SectionedListAdapter;
import com.belsavik.resource.List;
import com.belsavik.resource.Screen;

import java.util.ArrayList;

public class ScreenFragment extends BaseFragment {

    @Override
    public void bindScreen(Screen screen) {
        // A null screen is ignored; before the view is inflated the screen is only stored in the
        // field and no views are touched.
        if (screen != null) {
            this.screen = screen;
            if (null != view) {
                ListView listView = getListView();
                bindScreenToBaseAdapter(screen);
                bindBaseAdapterToListView(listView);
                super.bindScreen(screen);
            }
        }
    }


    @Override
    public ListView getListView() {
        return (ListView) getView(R.id.list);
    }

    @Override
    protected BaseAdapter getNewBaseAdapter(ArrayList<List> listOfLists) {
        // One untitled list gives a flat item list, for example a single list whose Title is null;
        // two lists, one titled list or no lists at all give a sectioned adapter.
        return (1 == listOfLists.size() && listOfLists.get(0).Title == null) ?
                new ItemListAdapter(getActivity(), true) : new SectionedListAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_screen, container, false);

        bindScreen();
        ((Button) view.findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button uses the activity's own back handling rather than closing the
                // fragment itself.
                getActivity().onBackPressed();
            }
        });

        return view;
    }
}
