/*
 * Cancel handler for the multi-choice ChooserDialog; it only closes the dialog and writes nothing
 * back to the value set.
 */
package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;

class ChooserCancelListener implements
		android.content.DialogInterface.OnClickListener {

	final ChooserDialog owner;

	ChooserCancelListener(ChooserDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
