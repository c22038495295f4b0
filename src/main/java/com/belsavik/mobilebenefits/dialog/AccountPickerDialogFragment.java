/*
 * Shows a list dialog for choosing one workflow. Each item's label is the workflow's text. Taps go
 * to a WorkflowSelectionListener built around this fragment, and a cancel button closes the dialog
 * without choosing anything.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.belsavik.mobilebenefits.R;
import com.belsavik.resource.Workflow;

import java.util.ArrayList;
import java.util.List;

public class AccountPickerDialogFragment 
            extends SherlockDialogFragment
{
	ArrayList<Workflow> workflows;
	WorkflowSelectionCallback listener;
	
	/**
	 * Must be called before the dialog is created. onCreateDialog iterates the workflows list, so
	 * a null list throws NullPointerException there.
	 */
	public void configure(ArrayList<Workflow> workflows, WorkflowSelectionCallback listener)
	{
		this.workflows=workflows;
		this.listener=listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		List<CharSequence> workflowNames = new ArrayList<CharSequence>();
		for (Workflow workflow : workflows)
			workflowNames.add(workflow.getText());

		// The names array keeps the list's order, so item position N is the Nth workflow in the
		// list passed to configure.
		CharSequence[] names = workflowNames.toArray(new CharSequence[workflowNames.size()]);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getActivity().getString(R.string.dialog_pick_account_title));
		builder.setItems(names, new WorkflowSelectionListener(this));
		// A null listener means the cancel button only dismisses the dialog.
		builder.setNegativeButton(getActivity().getString(R.string.OtherDialogBoxButtonCancel), null);
		
		return builder.create();
	}
}
