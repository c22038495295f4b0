/*
 * Click handler for the non-retryable login error button. It dismisses the error dialog first,
 * then lets the Login activity resume its login.
 */
package com.belsavik.mobilebenefits.dialog;

import android.view.View;

import com.belsavik.mobilebenefits.activity.Login;

class LoginDismissClickListener implements View.OnClickListener 
{
	final LoginErrorDialogFragment dialog;
    Login login;
    
	public LoginDismissClickListener(LoginErrorDialogFragment dialog, Login login)
    {
    	this.dialog=dialog;
    	this.login=login;
    }

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		login.resumeLogin();
	}
}
