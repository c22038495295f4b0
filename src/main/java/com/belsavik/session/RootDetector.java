/*
 * Decides whether the app may run on this device. A shared instance reads a string resource saying
 * whether rooted devices are permitted. When they are not, three root signs are checked in turn:
 * test-keys in the build tags, a Superuser APK under /system/app, and whether an su process can be
 * started.
 */
package com.belsavik.session;

import android.content.Context;
import android.os.Build;

import com.belsavik.mobilebenefits.R;

import java.io.File;

public class RootDetector {

	private boolean allowRootedDevices;

	public RootDetector(boolean allowRootedDevices) {
		this.allowRootedDevices = allowRootedDevices;
	}

	private static RootDetector instance;

	public static RootDetector getInstance(Context context) {

		if (instance == null) {
			String allowRootedPreference = context.getString(R.string.ShouldAllowRootedDevices);
			// Boolean.valueOf yields true only for the text "true" in any letter case; any other
			// value, including an empty string, forbids rooted devices.
			instance = new RootDetector(Boolean.valueOf(allowRootedPreference));
		}

		return instance;
	}

	public boolean isDeviceAllowed()
	{
		// The short-circuit means the root probes, including starting su, run only when rooted
		// devices are not permitted.
		return getAllowRootedDevices() || !hasSuperuserTraces();
	}

	public boolean getAllowRootedDevices() {
		return allowRootedDevices;
	}

	/**
	 * Returns true at the first sign found, so later checks are skipped. Exceptions from the file
	 * check or from exec, such as the IOException thrown when no su binary exists, are swallowed
	 * and count as no sign. The method returns false only when all three checks come up empty.
	 */
	private boolean hasSuperuserTraces() {

		boolean hasTraces = true;
		String buildTags = Build.TAGS;

		if (buildTags != null && buildTags.contains("test-keys"))
		{
			return hasTraces;
		}

		try
		{
			File file = new File("/system/app/Superuser.apk");

			if (file.exists())
			{
				return hasTraces;
			}
		}
		catch (Throwable e1) { /* intentionally blank */ }

		try
		{
			Process process = Runtime.getRuntime().exec("su");

			if (process != null)
			{
				return hasTraces;
			}
		}
		catch (Throwable e)
		{
			/* intentionally blank */
		}

		return !hasTraces;
	}
}
