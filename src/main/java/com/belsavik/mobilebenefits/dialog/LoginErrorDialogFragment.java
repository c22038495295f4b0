/*
 * Shows a login error in a custom, non-cancelable dialog with a single OK button. showLoginStatus
 * stores the message and a retryable flag. onCreateDialog then picks the button's click handler
 * from that flag: LoginRetryClickListener when it is true, otherwise LoginDismissClickListener.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.belsavik.consumer.ConsumerLoginStatus;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.activity.Login;

public class LoginErrorDialogFragment extends SherlockDialogFragment
{
	private boolean retryable;
	private String errorMessage;

	private void configure(String errorMessage, boolean retryable)
	{
		this.errorMessage=errorMessage;
		this.retryable=retryable;
	}

	/**
	 * Call this before the dialog is shown. The retryable flag is true exactly when
	 * LoginErrorDialog.isLockoutStatus returns true for the given status.
	 */
	public void showLoginStatus(String message, ConsumerLoginStatus status)
	{
		configure(message, LoginErrorDialog.isLockoutStatus(status)); 
	}
	
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    {
    	// Both listeners are built with getActivity() cast to Login, so this fragment must be
    	// hosted by a Login activity, or a ClassCastException is thrown.
    	View.OnClickListener listener= retryable ? new LoginRetryClickListener(this, (Login)getActivity()) : new LoginDismissClickListener(this, (Login)getActivity());
		final String title = getString(R.string.OtherDialogBoxTitleError); 
		final Dialog dialog = new Dialog(getActivity());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Both the Dialog and the fragment are made non-cancelable, so back presses and outside
		// touches cannot close it. Only the OK button's listener dismisses it.
		dialog.setCancelable(false);
		setCancelable(false);

		TextView titleTv=(TextView)dialog.findViewById(R.id.title);
		TextView messageTv=(TextView)dialog.findViewById(R.id.message);
		Button okButton=(Button)dialog.findViewById(R.id.positive_button);
		Button cancelButton=(Button)dialog.findViewById(R.id.negative_button);

		titleTv.setText(title);
		messageTv.setText(errorMessage);

		okButton.setText(R.string.OtherDialogBoxButtonOK);
		okButton.setOnClickListener(listener);

		// The shared dialog layout has two buttons; this error dialog uses only the positive one.
		cancelButton.setVisibility(View.GONE);

		return dialog;
    }
}
