package com.belsavik.mobilebenefits.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.belsavik.mobilebenefits.R;

public class RootedDeviceErrorDialog extends SherlockDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// No buttons are set, so no click path closes this dialog. The fragment is marked
		// non-cancelable too, since it applies its own flag to the dialog it shows.
		setCancelable(false);
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.OtherDialogBoxTitleError)
				.setMessage(R.string.DialogBoxMessageRootedDevicesNotAllowed)
				.setCancelable(false).create();
	}
}
