package com.belsavik.mobilebenefits.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockFragment;
import com.belsavik.mobilebenefits.R;

public class HtmlFragment
extends SherlockFragment
{
	/**
	 * Must be set through setHtml before the view is created, or the replace call below throws on
	 * null. It is saved with the instance state, so a recreated page keeps it.
	 */
	String _html;
	
	private View view;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (savedInstanceState != null) {
			_html = savedInstanceState.getString("html");
		}
		view = inflater.inflate(R.layout.fragment_html, container, false);
		
		WebView webView = (WebView) view.findViewById(R.id.webview);
		
		webView.getSettings().setJavaScriptEnabled(true);
		// Replaces every occurrence of these script names with the bundled asset copies.
		String modifiedHtml = _html.replace("highcharts.js", "file:///android_asset/highcharts.js").replace("jquery.min.js", "file:///android_asset/jquery.min.js");
		// The asset base URL lets other relative references resolve against the app's assets.
		webView.loadDataWithBaseURL("file:///android_asset/", modifiedHtml, "text/html", "utf-8", null);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("html", _html);
	}

	/**
	 * Sets the HTML for the WebView
	 * @param html
	 */
	public void setHtml(String html)
	{
		_html = html;
	}
}
