/*
 * On click, opens the item's URI with a generic view intent, so the system picks an activity that
 * can show it.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.Intent;

import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;

class UriClickBehavior implements IListItemOnClickBehavior {
    final ActivityScreen screen;

    UriClickBehavior(ActivityScreen screen) {
        this.screen = screen;
    }

    public void execute(ListItem listItem){
        Intent intent = new Intent(Intent.ACTION_VIEW, listItem.getUri());
        screen.startActivity(intent);
    }
}
