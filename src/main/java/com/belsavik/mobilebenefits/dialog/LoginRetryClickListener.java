package com.belsavik.mobilebenefits.dialog;

import android.view.View;

import com.belsavik.session.LoginPreferences;
import com.belsavik.mobilebenefits.activity.Login;

class LoginRetryClickListener implements View.OnClickListener 
{
	final LoginErrorDialogFragment owner;
	private Login login;
    
	public LoginRetryClickListener (LoginErrorDialogFragment owner, Login login)
    {
    	this.owner = owner;
    	this.login = login;
    }

	@Override
	public void onClick(View v) 
	{
    	// The stored ticket is cleared before the login screen is reset, so the retry starts
    	// without it.
    	LoginPreferences.getInstance().clearTicket();
		owner.dismiss();
		login.resetToInitialState();
	}
}
