/*
 * Handles the internal timeout alarm by logging it, deleting all temporary files and clearing
 * stored credentials. It then sends the user back to the login screen through
 * BenefitsBaseActivity.startLoginAfterLogout, using the receiver's context.
 */
package com.belsavik.mobilebenefits.broadcastreceiver;

import android.content.Context;
import android.content.Intent;

import com.belsavik.session.CredentialManager;
import com.belsavik.session.TempFileManager;
import com.belsavik.mobilebenefits.AppLog;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;

public class InternalAlarmBroadcastReceiver extends BaseAlarmBroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppLog.logMessage("Timeout", "Internal ALARM!");

		TempFileManager.getInstance(context).deleteAllTempFiles();
		CredentialManager.getInstance().clearCredentials();
		// Navigation comes last, so the login screen opens only after the temporary files and
		// credentials have been removed.
		BenefitsBaseActivity.startLoginAfterLogout(context);
	}
	
}
