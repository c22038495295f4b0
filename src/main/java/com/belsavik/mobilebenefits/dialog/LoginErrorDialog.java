/*
 * Error dialog for login and session failures. One of the show methods must be called before the
 * dialog is created; each sets the title, the message and four flags. LoginErrorClickListener acts
 * on those flags when OK is tapped. showLoginResult derives the flags from a login status, while
 * the others set them directly, and a null title or message falls back to generic error text.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.consumer.ConsumerLoginStatus;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.fragment.IOwningActivity;

public class LoginErrorDialog extends SherlockDialogFragment {

	private String title;
	private String message;
	/**
	 * Read by LoginErrorClickListener. clearSession removes the stored ticket, redirectToLogin
	 * opens Login, notifyActivity sends the host home, and finishOnDismiss finishes the host after
	 * the dialog closes.
	 */
	boolean clearSession;
	boolean redirectToLogin;
	boolean notifyActivity;
	boolean finishOnDismiss;

	private void showStatusError(ConsumerLoginStatus status, String error,
			boolean forceNotifyActivity) {		
		
		// Lockout statuses end the session and also clear the ticket; plain session failures end
		// the session only.
		boolean showLockout = isLockoutStatus(status);

		boolean sessionEnded = showLockout || isSessionFailure(status);

		boolean notifyActivity;
		boolean redirectToLogin;
		
		// Example: InvalidToken is a session failure, so OK redirects to Login without clearing
		// the ticket. TwoFactorAuthLoginStatusAccountLockedOut only sends the host home. A status
		// in neither group, without forceNotifyActivity, gives a dialog that just closes.
		if (sessionEnded) {
			notifyActivity = false;
			redirectToLogin = true;
		} else if (forceNotifyActivity || isAccountLockedOut(status)) {
			notifyActivity = true;
			redirectToLogin = false;
		} else {
			notifyActivity = false;
			redirectToLogin = false;
		}

		String nullTitle = null;
		boolean finishOnDismiss = false;
		// showLockout is passed as clearSession, so the ticket is cleared only for lockout
		// statuses, and finishOnDismiss is always off on this path.
		setDialogState(nullTitle, error, showLockout, redirectToLogin, notifyActivity, finishOnDismiss);
	}

	private void setDialogState(String title, String message, boolean clearSession,
			boolean redirectToLogin, boolean notifyActivity, boolean exitOnDismiss) 
	{		
		this.title = title;
		this.message = message;
		this.clearSession = clearSession;
		this.redirectToLogin = redirectToLogin;
		this.notifyActivity = notifyActivity;
		this.finishOnDismiss = exitOnDismiss;		
	}

	/**
	 * Static and public, so a status can be tested without a dialog instance; any status not
	 * listed returns false.
	 */
	public static boolean isLockoutStatus(ConsumerLoginStatus status) {
		switch (status) {
		case MobileLockout:
		case DeviceIsBlocked:
		case TicketLocked:
		case PasswordChanged:
		case PasswordChangeRequired2:
			return true;
		}

		return false;
	}

	private static boolean isSessionFailure(ConsumerLoginStatus status) {
		switch (status) {
		case InvalidToken:
		case ServiceRequestFailedWithoutConsumerLoginResult:
			return true;
		}

		return false;
	}

	private static boolean isAccountLockedOut(ConsumerLoginStatus status) {
		switch (status) {
		case TwoFactorAuthLoginStatusAccountLockedOut:
			return true;

		default:
			return false;
		}
	}

	/**
	 * The message stays null, so onCreateDialog shows the generic error text; as with showMessage,
	 * OK redirects to Login.
	 */
	public void showDefaultError() {
		String nullMessage = null;
		showMessage(nullMessage);
	}

	public void showLoginResult(ConsumerLoginResult loginResult) {
		showLoginResult(loginResult, false);
	}

	public void showLoginResult(ConsumerLoginResult loginResult,
			boolean forceNotifyActivity) {

		// A null status makes the enum switches in the status checks throw NullPointerException.
		ConsumerLoginStatus status = loginResult.getStatus();
		String error = loginResult.getMessage();

		showStatusError(status, error, forceNotifyActivity);
	}

	/**
	 * OK redirects to Login without clearing the ticket; the null title falls back to the generic
	 * error title.
	 */
	public void showMessage(String message) {
		boolean clearSession=false;
		boolean redirectToLogin=true;
		boolean notifyActivity=false;
		boolean finishOnDismiss=false;
		String nullTitle = null;
		
		setDialogState(nullTitle, message, clearSession, redirectToLogin, notifyActivity, finishOnDismiss);
	}
	
	/**
	 * All flags are off, so OK only closes the dialog.
	 */
	public void showTitledMessage(String title, String message) {
		boolean clearSession=false;
		boolean redirectToLogin=false;
		boolean notifyActivity=false;
		boolean finishOnDismiss=false;
		
		setDialogState(title, message, clearSession, redirectToLogin, notifyActivity, finishOnDismiss);
	}
	
	/**
	 * Never clears the ticket or opens Login. The caller chooses whether OK sends the host home
	 * and whether the host finishes afterwards.
	 */
	public void showMessageWithFlags(String message, boolean notifyActivity, boolean finishOnDismiss) {
		boolean clearSession=false;
		boolean redirectToLogin=false;
		String nullTitle = null;
		
		setDialogState(nullTitle, message, clearSession, redirectToLogin, notifyActivity, finishOnDismiss);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The fragment applies its own cancelable flag to the dialog, so it is cleared here too.
		setCancelable(false);
		// The host must implement IOwningActivity; the listener uses it to start Login and to
		// finish the host.
		IOwningActivity host = (IOwningActivity) getActivity();
		LoginErrorClickListener listener = new LoginErrorClickListener(this,
				host);
		
		// A null title, as left by showMessage and showLoginResult, becomes the generic error
		// title and is stored back into the field.
		if (title == null) {
			title = getString(R.string.OtherDialogBoxTitleError);
		}
		
		if (message == null) {
			message = getString(R.string.OtherDialogBoxMessageGenericError);
		}

		return new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(
						getString(R.string.OtherDialogBoxButtonOK),
						listener).create();
	}
}
