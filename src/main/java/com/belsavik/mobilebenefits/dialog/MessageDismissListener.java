/*
 * OK handler for MessageDialog; it only closes the dialog.
 */
package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;

class MessageDismissListener implements
		android.content.DialogInterface.OnClickListener {

	final MessageDialog owner;

	MessageDismissListener(MessageDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
