/*
 * Non-cancelable error dialog with one OK button that shows the text passed to setMessage; OK only
 * closes it, through MessageDismissListener.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.belsavik.mobilebenefits.R;

public class MessageDialog extends SherlockDialogFragment {

	/**
	 * Null until setMessage is called; unlike LoginErrorDialog, no default text is substituted.
	 */
	private String message;

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		MessageDismissListener dismissListener = new MessageDismissListener(this);

		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.OtherDialogBoxTitleError)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(
						getString(R.string.OtherDialogBoxButtonOK),
						dismissListener).create();
	}
}
