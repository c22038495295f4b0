package com.belsavik.mobilebenefits.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.belsavik.mobilebenefits.R;

public class RootedDeviceErrorDialog extends SherlockDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// No buttons are set, so no click path closes this dialog; the builder also marks it
		// non-cancelable.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.OtherDialogBoxTitleError)
				.setMessage(R.string.DialogBoxMessageRootedDevicesNotAllowed)
				.setCancelable(false).create();
	}
}
