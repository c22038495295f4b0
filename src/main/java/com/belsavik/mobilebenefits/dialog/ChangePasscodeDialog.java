/*
 * Non-cancelable yes/no prompt about changing the passcode. Yes goes to LogoutClickListener, which
 * clears the stored ticket and opens the Login screen. No goes to ChangePasscodeDismissListener,
 * which closes the dialog.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;

public class ChangePasscodeDialog extends SherlockDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The fragment applies its own cancelable flag to the dialog, so it is cleared here too.
		setCancelable(false);
		// The cast requires a BenefitsBaseActivity host; any other host throws ClassCastException
		// here.
		BenefitsBaseActivity activity = (BenefitsBaseActivity) getActivity();
		LogoutClickListener logoutListener = new LogoutClickListener(this,
				activity);
		ChangePasscodeDismissListener dismissListener = new ChangePasscodeDismissListener(this);

		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.ChangePasscode)
				.setMessage(R.string.ChangePasscodeAlertBody)
				.setCancelable(false)
				.setPositiveButton(
						getString(R.string.OtherDialogBoxButtonYes),
						logoutListener)
				.setNegativeButton(
						getString(R.string.OtherDialogBoxButtonNo),
						dismissListener).create();
	}
}
