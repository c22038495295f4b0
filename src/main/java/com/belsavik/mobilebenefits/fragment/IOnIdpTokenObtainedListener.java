package com.belsavik.mobilebenefits.fragment;

import android.webkit.WebView;

import com.belsavik.consumer.ConsumerLoginResult;

public interface IOnIdpTokenObtainedListener
{
	void onIdpTokenObtained(String idpToken, ConsumerLoginResult loginResult);
	void onIdpRestart();
	/**
	 * The alarm timeout is passed as a String, so implementers must parse it.
	 */
	void onIdpSetAlarm(String alarmAction, String alarmTimeoutMillis);
	void onIdpFailedUrlRequest(int errorCode, String description);
	void onSetLogoVisible(boolean visible, WebView webView);

}
