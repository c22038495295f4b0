/*
 * OK handler for LoginErrorDialog that acts on the flags the dialog set. It may clear the stored
 * ticket, then either opens Login or sends the host home. It then closes the dialog and may finish
 * the host.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.belsavik.session.LoginPreferences;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.activity.Login;
import com.belsavik.mobilebenefits.fragment.IOwningActivity;

class LoginErrorClickListener implements
		android.content.DialogInterface.OnClickListener {

	final LoginErrorDialog owner;
	
	public LoginErrorClickListener(LoginErrorDialog owner, IOwningActivity host) {
		this.owner = owner;
		this.host = host;
	}

	private IOwningActivity host;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		if (owner.clearSession) {
			LoginPreferences.getInstance().clearTicket();
		}
		
		// redirectToLogin is checked first, so when both flags are set only Login opens.
		if (owner.redirectToLogin) {
			Intent intent = new Intent((Activity) host, Login.class);
			owner.startActivity(intent);
			
		} else if (owner.notifyActivity) {
			((BenefitsBaseActivity)owner.getSherlockActivity()).goHome();
		}

		dialog.dismiss();

		// This check comes after the dismiss, so the dialog is closed before the host finishes.
		if (owner.finishOnDismiss) {
			host.finishSuccessfully();
		}
	}
}
