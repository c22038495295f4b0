/*
 * On each click, starts a payment request on the home activity using the list captured at
 * construction.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;

import java.util.ArrayList;

class ItemsClickListener implements View.OnClickListener {

    final ArrayList list;
    final HomeActivity activity;

    ItemsClickListener(HomeActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    public void onClick(View v) {
        activity.startRequestPayment(list);
    }
}
