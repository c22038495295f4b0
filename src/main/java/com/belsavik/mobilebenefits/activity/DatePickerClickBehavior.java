/*
 * List item action that opens the activity's date picker dialog for the tapped item, handing over
 * the activity's current content adapter along with it.
 */
package com.belsavik.mobilebenefits.activity;

import android.widget.BaseAdapter;

import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;

class DatePickerClickBehavior implements IListItemOnClickBehavior {
    /* package */ final ActivityScreen activity;
    /* package */ DatePickerClickBehavior( ActivityScreen activity ) {
        this.activity = activity;
    }

    @Override
    public void execute( ListItem listItem ) {
        BaseAdapter adapter = activity.getContentAdapter();
        activity.showInputDatePickerDialog( listItem, adapter );
    }
}
