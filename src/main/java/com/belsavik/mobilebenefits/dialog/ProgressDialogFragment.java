/*
 * Shows an indeterminate, non-cancelable "please wait" progress dialog with a message. Set the
 * message with setMessage before the dialog is created. A NonCancelableKeyListener attached to the
 * dialog consumes key presses, which stops the dialog being closed with keys.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.belsavik.mobilebenefits.R;

public class ProgressDialogFragment extends SherlockDialogFragment
{
   private String message;
   
   public void setMessage(String message)
   {
	   this.message=message;
   }
   
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    {
		final ProgressDialog dialog = new ProgressDialog(getActivity());    
        dialog.setOnKeyListener(new NonCancelableKeyListener(this));
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);        
        dialog.setTitle(getString(R.string.OtherDialogBoxTitlePleaseWait));
        // If setMessage was never called, the message here is null.
        dialog.setMessage(message);
		return dialog;
    }
}
