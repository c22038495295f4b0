/*
 * No-button handler for YesNoDialog; it dismisses the dialog fragment and runs nothing else.
 */
package com.belsavik.mobilebenefits.dialog;

import android.view.View;

class YesNoCancelListener implements View.OnClickListener {

	final YesNoDialog owner;

	YesNoCancelListener(YesNoDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.dismiss();
	}

}
