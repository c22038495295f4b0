/*
 * OK handler for the multi-choice ChooserDialog. It closes the dialog and reports user interaction
 * to the host screen. It then copies the checked states gathered by MultiChoiceListener into the
 * value set and refreshes the chooser's adapter.
 */
package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;

import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.resource.ChooserInputValueSet;

class MultiChoiceConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	final ChooserDialog owner;
	
	public MultiChoiceConfirmListener(ChooserDialog owner,
			ActivityScreen screen, ChooserInputValueSet valueSet,
			MultiChoiceListener choiceListener) {
		this.owner = owner;
		this.screen = screen;
		this.valueSet = valueSet;
		this.choiceListener = choiceListener;
	}

	private ActivityScreen screen;
	private ChooserInputValueSet valueSet;

	private MultiChoiceListener choiceListener;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		screen.onUserInteraction();

		// This is the same array MultiChoiceListener has been editing, so every toggle made before
		// OK is included.
		boolean[] checked = choiceListener.getCheckedItems();
		valueSet.setCheckedItems(checked);

		owner.adapter.notifyDataSetChanged();

	}

}
