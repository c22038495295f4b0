/*
 * Yes handler for ChangePasscodeDialog. It clears the stored login ticket, starts the Login screen
 * through the dialog fragment, then closes the dialog.
 */
package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.belsavik.session.LoginPreferences;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.activity.Login;

class LogoutClickListener implements
		android.content.DialogInterface.OnClickListener {
	final ChangePasscodeDialog owner;
	BenefitsBaseActivity activity;

	public LogoutClickListener(ChangePasscodeDialog owner,
			BenefitsBaseActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Clearing comes first, so the ticket is already gone when Login is started.
		LoginPreferences.getInstance().clearTicket();
		Intent intent = new Intent(activity, Login.class);
		owner.startActivity(intent);

		dialog.dismiss();
	}

}
