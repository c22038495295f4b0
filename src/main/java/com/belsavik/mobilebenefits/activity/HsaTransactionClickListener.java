/*
 * On click, opens the HSA transaction accounts screen with no URI, titled with the localized HSA
 * transaction string.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;

import com.belsavik.mobilebenefits.R;
import com.belsavik.resource.ViewType;

class HsaTransactionClickListener implements View.OnClickListener {

    final HomeActivity activity;

    HsaTransactionClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.openScreen(null, activity.getString(R.string.hsa_transaction), ViewType.HsaTransactionAccounts);
    }
}
