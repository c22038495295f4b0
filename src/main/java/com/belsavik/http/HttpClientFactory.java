/*
 * Creates a new DefaultHttpClient and replaces its parameters with the given HttpParams before
 * returning it.
 */
package com.belsavik.http;

import javax.net.ssl.TrustManager;

import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class HttpClientFactory {
	public static AbstractHttpClient createClient(HttpParams params)
	{
		AbstractHttpClient httpClient = new DefaultHttpClient();
		
		httpClient.setParams(params);
		
		return httpClient;
	}
	
	public static TrustManager[] getTrustManagers() {
		return null;
	}	
	
}
