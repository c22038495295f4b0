package com.belsavik.mobilebenefits.fragment;

import android.webkit.WebView;

import com.belsavik.consumer.ConsumerLoginResult;

public interface IOnIdpTokenObtainedListener
{
	void onIdpTokenObtained(String idpToken, ConsumerLoginResult loginResult);
	void onIdpRestart();
	/**
	 * The two strings name the caller and its event; they are only logged with the alarm change.
	 */
	void onIdpSetAlarm(String context, String detail);
	void onIdpFailedUrlRequest(int errorCode, String description);
	void onSetLogoVisible(boolean visible, WebView webView);

}
