/*
 * Non-cancelable OK/Cancel prompt that confirms deleting an expense. setUri must be called before
 * the dialog is shown, because on OK DeleteConfirmListener reads the uri and uploads an empty body
 * to it as a deletion. Cancel only closes the dialog.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.activity.ActivityScreen;

public class DeleteConfirmDialog extends SherlockDialogFragment {

	/**
	 * Package-visible so DeleteConfirmListener can read the target at click time; it stays null
	 * until setUri is called.
	 */
	Uri uri;

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The host must be an ActivityScreen, or this cast throws.
		ActivityScreen activity = (ActivityScreen) getActivity();

		DeleteConfirmListener confirmListener = new DeleteConfirmListener(this,
				activity);

		DeleteCancelListener cancelListener = new DeleteCancelListener(this);

		return new AlertDialog.Builder(getActivity())
				.setIcon(R.drawable.ic_dialog_alert)
				.setTitle(R.string.OtherDialogBoxTitleDelete)
				.setMessage(R.string.OtherDialogBoxMessageConfirmDeleteExpense)
				.setCancelable(false)
				.setPositiveButton(
						getString(R.string.OtherDialogBoxButtonOK),
						confirmListener)
				.setNegativeButton(
						getString(R.string.OtherDialogBoxButtonCancel),
						cancelListener).create();
	}
}
