/*
 * On click, opens the captured list item through the home activity, which picks its screen from
 * the item's content.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;

import com.belsavik.resource.ListItem;

class ListItemClickListener implements View.OnClickListener {

    final ListItem listItem;
    final HomeActivity activity;

    ListItemClickListener(HomeActivity activity, ListItem listItem) {
        this.activity = activity;
        this.listItem = listItem;
    }

    public void onClick(View v) {
        activity.openListItem(listItem);
    }
}
