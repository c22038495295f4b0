/*
 * Handles the No button of ChangePasscodeDialog. It closes the dialog and, when the host is the
 * Login screen, calls that screen's getInputMethodManager.
 */
package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;

import com.belsavik.mobilebenefits.activity.Login;

class ChangePasscodeDismissListener implements
		android.content.DialogInterface.OnClickListener {

	final ChangePasscodeDialog owner;

	ChangePasscodeDismissListener(ChangePasscodeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();

		if (owner.getActivity() instanceof Login) {
			Login loginScreen = (Login) owner.getActivity();
			loginScreen.getInputMethodManager();

		}

	}

}
