/*
 * Handles the external timeout alarm by logging it and deleting all temporary files. It then
 * clears stored credentials and records in LoginPreferences that the external timeout has elapsed.
 * It opens no screen; it only leaves that flag set.
 */
package com.belsavik.mobilebenefits.broadcastreceiver;

import android.content.Context;
import android.content.Intent;

import com.belsavik.session.CredentialManager;
import com.belsavik.session.LoginPreferences;
import com.belsavik.session.TempFileManager;
import com.belsavik.mobilebenefits.AppLog;

public class ExternalAlarmBroadcastReceiver extends BaseAlarmBroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppLog.logMessage("Timeout", "External ALARM!");

		// Cleanup comes before the flag is set, so anything that sees the flag finds the files and
		// credentials already gone.
		TempFileManager.getInstance(context).deleteAllTempFiles();
		CredentialManager.getInstance().clearCredentials();
		LoginPreferences.getInstance().setExternalTimeoutElapsed(true);
	}
	
}
