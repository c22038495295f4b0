/*
 * Settings screen that shows the client version and a change-passcode button, both taken from
 * items of the bound Screen. onAttach requires the host activity to implement
 * IOnChangePasscodeButtonClickListener and keeps it, so button clicks go to the activity.
 * bindScreen(Screen) fills in the version row and wires the button once the view is inflated. No
 * list is used, so the list and adapter hooks return null.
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
import com.belsavik.resource.List;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemContent;
import com.belsavik.resource.ResourceQuery;
import com.belsavik.resource.Screen;

import java.util.ArrayList;

public class SettingsFragment extends BaseFragment {

    /**
     * Set in onAttach; the passcode button's click handler calls it without a null check.
     */
    IOnChangePasscodeButtonClickListener onChangePasscodeButtonClickListener;

    /**
     * Without a ChangePasscode item the button is hidden; otherwise each click is handed to the
     * host activity.
     */
    private void setChangePasscodeButton(Screen screen) {
        ListItem item = ResourceQuery.getFirstListItem(ListItemContent.ChangePasscode, screen);
        View button = view.findViewById(R.id.change_passcode_button);
        if (item == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onChangePasscodeButtonClickListener.onChangePasscodeButtonClick();
                }
            });
        }
    }

    /**
     * The version item needs at least two lines: the first line's Name is the label and the second
     * line's Name is the shown value.
     */
    private void setVersion(Screen screen) {
        ListItem item = ResourceQuery.getFirstListItem(ListItemContent.ClientVersion, screen);
        View settingsList = view.findViewById(R.id.settings_list);
        if (item == null) {
            // With no ClientVersion item, the whole settings list is hidden instead of showing
            // empty text.
            settingsList.setVisibility(View.GONE);
        } else {
            String name = item.Lines.get(0).Name;
            String value = item.Lines.get(1).Name;
            ((TextView) view.findViewById(R.id.LineName)).setText(name);
            ((TextView) view.findViewById(R.id.LineValueText)).setText(value);
        }
    }

    @Override
    public void bindScreen(Screen screen) {
        if (screen != null) {
            this.screen = screen;
            // Both helpers look up views, so they run only after onCreateView has set view.
            if (null != view) {
                setVersion(screen);
                setChangePasscodeButton(screen);
                super.bindScreen(screen);
            }
        }
    }

    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    BaseAdapter getNewBaseAdapter(ArrayList<List> listOfLists) {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checking at attach time makes a host without the interface fail at once, not on the
        // first button click.
        if (!(activity instanceof IOnChangePasscodeButtonClickListener)) {
            throw new ClassCastException(activity.toString() + " must implemenet IOnChangePasscodeButtonClickListener");
        }

        onChangePasscodeButtonClickListener = ((IOnChangePasscodeButtonClickListener) activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_settings, container, false);

        bindScreen();

        return view;
    }
}
