/*
 * Records each checkbox toggle of the multi-choice ChooserDialog into a boolean array indexed by
 * row, which MultiChoiceConfirmListener reads on OK.
 */
package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;

class MultiChoiceListener implements
		android.content.DialogInterface.OnMultiChoiceClickListener {

	final ChooserDialog owner;

	public MultiChoiceListener(ChooserDialog owner, boolean[] checkedItems) {
		this.owner = owner;
		this.checkedItems = checkedItems;
	}

	public boolean[] getCheckedItems() {
		return checkedItems;
	}

	private boolean[] checkedItems;

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// With a null array, toggles are ignored. Otherwise which is the tapped row, e.g.
		// unchecking row 2 sets checkedItems[2] to false.
		if (checkedItems != null) {
			checkedItems[which] = isChecked;
		}
	}
}
