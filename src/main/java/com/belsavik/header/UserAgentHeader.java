/*
 * Builds the lh1-user-agent header that describes the app, the operating system and the device.
 * create collects the device details into a map and sets the other parts. toString assembles the
 * header value from those parts on each call. getInstance builds one shared header lazily from app
 * resources, build properties and the stored device id, then returns that same object on later
 * calls.
 */
package com.belsavik.header;

import android.content.Context;
import android.os.Build;

import com.belsavik.session.LoginPreferences;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.message.BasicHeader;

public class UserAgentHeader implements Header {

	private String applicationName;

	private String applicationVersion;

	private String osName;

	private String osVersion;

	private Map<UserAgentField, String> deviceDetails;

	private final String headerName = "lh1-user-agent";

	private UserAgentHeader() {
	}

	/**
	 * The setters are public, so callers can change a header after creation, including the shared
	 * instance.
	 */
	public static UserAgentHeader create(String applicationName, String applicationVersion, String osName,
			String osVersion, String domainName, String deviceBrand, String deviceModelNumber, String deviceId,
			String employerAlias) {
		Map<UserAgentField, String> deviceDetails = buildDetails(domainName, deviceBrand, deviceModelNumber,
				deviceId, employerAlias);

		UserAgentHeader userAgentHeader = new UserAgentHeader();

		userAgentHeader.setApplicationName(applicationName);
		userAgentHeader.setApplicationVersion(applicationVersion);
		userAgentHeader.setOsName(osName);
		userAgentHeader.setOsVersion(osVersion);
		userAgentHeader.setDetails(deviceDetails);
		
		return userAgentHeader;
	}

	/**
	 * domainName may be null or empty and is then omitted. employerAlias must not be null, and an
	 * empty one is omitted. Make, Model and DeviceId are always stored, even when null, and then
	 * print as null.
	 */
	private static Map<UserAgentField, String> buildDetails(String domainName, String deviceBrand,
			String deviceModelNumber, String deviceId, String employerAlias) {
		// collect required fields
		Map<UserAgentField, String> entries = new HashMap<UserAgentField, String>();
		// the aliases are only included when present
		if (domainName != null && domainName.length() > 0) {
			entries.put(UserAgentField.SecurityDomainAlias, domainName);
		}
		entries.put(UserAgentField.Make, deviceBrand);
		entries.put(UserAgentField.Model, deviceModelNumber);
		entries.put(UserAgentField.DeviceId, deviceId);
		if (employerAlias.length() != 0) {
			entries.put(UserAgentField.EmployerAlias, employerAlias);
		}
		return entries;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setDetails(Map<UserAgentField, String> deviceDetails) {
		this.deviceDetails = deviceDetails;
	}

	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	@Override
	public HeaderElement[] getElements() {
		return new BasicHeader(this.getName(), this.getValue()).getElements();
	}

	@Override
	public String getName() {
		return this.headerName;
	}

	@Override
	public String getValue() {
		return toString();
	}

	// singleton
	private static UserAgentHeader instance = null;

	/**
	 * Built once on the first call, so later changes to resources, preferences or the device id do
	 * not reach the cached header.
	 */
	public static UserAgentHeader getInstance() {
		if (instance == null) {
			Context context = MobileBenefits.getAppContext();
			instance = create(context.getString(R.string.ApplicationName), MobileBenefits.getVersionName(),
					context.getString(R.string.DeviceOperatingSystemName), Build.VERSION.RELEASE,
					context.getString(R.string.CommunicationSecurityDomainAlias), Build.BRAND,
					Build.MODEL, LoginPreferences.initialize(context).getDeviceUuid(),
					context.getString(R.string.CommunicationEmployerAlias));
		}
		return instance;
	}

	@Override
	public String toString() {
		// format: name/version (key:value; key:value) os/osVersion
		StringBuilder builder = new StringBuilder();
		boolean isFirst = true;
		// Detail order follows HashMap iteration and is not fixed. For example, name App, version
		// 2.0, details Make:M, Model:N and DeviceId:D, OS name Os and OS version 9 give App/2.0
		// (Make:M; Model:N; DeviceId:D) Os/9, with the three details in any order.
		for (Map.Entry<UserAgentField, String> entry : this.deviceDetails.entrySet()) {

			String format = isFirst ? "%s:%s" : "; %s:%s";
			builder.append(String.format(format, entry.getKey(), entry.getValue()));

			isFirst = false;

		}
		String details = builder.toString();
		return String.format("%s/%s (%s) %s/%s", this.applicationName, this.applicationVersion, details,
				this.osName, this.osVersion);
	}
}
