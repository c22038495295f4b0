/*
 * Row-tap handler that looks up the tapped index in the owning picker's workflows list and passes
 * that workflow to the picker's callback. It does not close the dialog itself.
 */
package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;

import com.belsavik.resource.Workflow;

class WorkflowSelectionListener implements
		android.content.DialogInterface.OnClickListener {

	final AccountPickerDialogFragment owner;

	WorkflowSelectionListener(AccountPickerDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		Workflow workflow = owner.workflows.get(which);
		owner.listener.onWorkflowSelected(workflow);
	}

}
