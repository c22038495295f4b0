/*
 * OK handler for DeleteConfirmDialog. It closes the dialog, then asks the host screen to upload an
 * empty byte array to the dialog's uri, tagged as a pending expense deletion.
 */
package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;

import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.operation.PendingOperation;

class DeleteConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	final DeleteConfirmDialog owner;
	final ActivityScreen screen;

	DeleteConfirmListener(DeleteConfirmDialog owner, ActivityScreen screen) {
		this.owner = owner;
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		screen.uploadBytes(new byte[0], owner.uri,
				PendingOperation.DeletingExpense);

	}

}
