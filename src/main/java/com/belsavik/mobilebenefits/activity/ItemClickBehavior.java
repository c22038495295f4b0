/*
 * List item action that passes the tapped item straight to the activity's openListItem, with no
 * checks of its own.
 */
package com.belsavik.mobilebenefits.activity;

import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;

class ItemClickBehavior implements IListItemOnClickBehavior {
    final ActivityScreen activity;

    /* package */ ItemClickBehavior( ActivityScreen aActivity ) {
        activity = aActivity;
    }

    @Override
    public void execute( ListItem listItem ) {
        activity.openListItem( listItem );
    }
}
