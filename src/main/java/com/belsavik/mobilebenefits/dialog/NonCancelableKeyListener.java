package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * This listener returns true for every key, so no key reaches the progress dialog's default
 * handling.
 */
class NonCancelableKeyListener implements DialogInterface.OnKeyListener 
{
	final ProgressDialogFragment dialog;
    
	NonCancelableKeyListener(ProgressDialogFragment dialog)
    {
    	this.dialog=dialog;
    }

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) 
	{
		//consumes every key so the progress dialog cannot be dismissed
        return true;
	}
}
