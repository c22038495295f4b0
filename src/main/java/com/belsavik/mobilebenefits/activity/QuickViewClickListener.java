/*
 * On click, opens the QuickView screen titled with the captured item's screen title; no URI is
 * passed, and the item supplies only that title.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;

import com.belsavik.resource.ListItem;
import com.belsavik.resource.ViewType;

class QuickViewClickListener implements View.OnClickListener {

    final ListItem listItem;
    final HomeActivity activity;

    QuickViewClickListener(HomeActivity activity, ListItem listItem) {
        this.activity = activity;
        this.listItem = listItem;
    }

    public void onClick(View v) {
        activity.openScreen(null, listItem.ScreenTitle, ViewType.QuickView);
    }
}
