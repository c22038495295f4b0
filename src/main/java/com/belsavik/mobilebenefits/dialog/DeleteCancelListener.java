/*
 * Cancel handler for DeleteConfirmDialog; it only closes the dialog, so no delete request is sent.
 */
package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;

class DeleteCancelListener implements
		android.content.DialogInterface.OnClickListener {

	final DeleteConfirmDialog owner;

	DeleteCancelListener(DeleteConfirmDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
