/*
 * Dialog fragment that lets the user pick from a ChooserInputValueSet, as a single-choice or
 * multi-choice list depending on the set's style. configure must be called before the dialog is
 * created, because onCreateDialog reads the value set. After a pick, the listeners write the
 * choice back into the set and refresh the shared adapter.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.resource.ChooserInputValueSet;

public class ChooserDialog extends SherlockDialogFragment {

	private String title;
	private ChooserInputValueSet valueSet;
	/**
	 * Package-visible so the choice listeners can refresh the list that shows the chosen value.
	 */
	BaseAdapter adapter;

	private AlertDialog createMultiChoiceDialog() {
		// This array goes to MultiChoiceListener, which edits it as boxes are toggled.
		// MultiChoiceConfirmListener reads it back when OK is tapped.
		boolean[] checked = valueSet.getCheckedItems();

		MultiChoiceListener listener = new MultiChoiceListener(this, checked);

		MultiChoiceConfirmListener confirmListener = new MultiChoiceConfirmListener(
				this, (ActivityScreen) getActivity(), valueSet, listener);

		ChooserCancelListener cancelListener = new ChooserCancelListener(this);

		return new AlertDialog.Builder(getActivity()).setTitle(title)
				.setCancelable(false)
				.setPositiveButton(
						getString(R.string.OtherDialogBoxButtonOK),
						confirmListener)
				.setNegativeButton(
						getString(R.string.OtherDialogBoxButtonCancel),
						cancelListener)
				.setMultiChoiceItems(valueSet.getValueNames(),
						valueSet.getCheckedItems(), listener).create();
	}

	private AlertDialog createSingleChoiceDialog() {

		SingleChoiceListener clickListener = new SingleChoiceListener(this,
				(ActivityScreen) getActivity(), valueSet, title);

		// The single-choice list has no buttons. Tapping a row is the confirm step, handled by
		// SingleChoiceListener, and getValue supplies the preselected row index.
		return new AlertDialog.Builder(getActivity()).setTitle(title)
				.setCancelable(false)
				.setSingleChoiceItems(valueSet.getValueNames(),
						valueSet.getValue(), clickListener).create();
	}

	public void configure(String title, ChooserInputValueSet valueSet,
			BaseAdapter adapter) {
		this.title = title;
		this.valueSet = valueSet;
		this.adapter = adapter;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog dialog = null;

		// A style matched by neither case leaves dialog null, and null is returned.
		switch (valueSet.getStyle()) {
		case SingleChoice:
			dialog = createSingleChoiceDialog();
			break;

		case MultiChoice:
			dialog = createMultiChoiceDialog();
			break;

		}
		return dialog;
	}
}
