/*
 * Row-tap handler for the single-choice ChooserDialog that records the tapped index in the value
 * set. If the chosen value has no nested value set, it refreshes the list. Otherwise it opens a
 * further chooser for the nested set, with the same title and adapter.
 */
package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;

import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.resource.ChooserInputValueSet;

class SingleChoiceListener implements
		android.content.DialogInterface.OnClickListener {

	final ChooserDialog owner;

	public SingleChoiceListener(ChooserDialog owner, ActivityScreen screen,
			ChooserInputValueSet valueSet, String title) {
		this.owner = owner;
		this.screen = screen;
		this.valueSet = valueSet;
		this.title = title;

	}

	private ActivityScreen screen;
	private String title;
	private ChooserInputValueSet valueSet;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		screen.onUserInteraction();

		valueSet.setSelectedValue(which);
		// Values is indexed by the tapped row, the same order as the names shown in the list.
		ChooserInputValueSet subChoice = valueSet.Values.get(which).ValueSet;

		// Example: choosing a value without a nested ValueSet ends the chain here. A value with
		// one opens the next level, and that level's listener repeats the same check.
		if (subChoice == null) {
			owner.adapter.notifyDataSetChanged();
		} else {
			ChooserDialog d = new ChooserDialog();
			d.configure(title, subChoice, owner.adapter);
			screen.showDialogFragment(d);
		}

	}

}
