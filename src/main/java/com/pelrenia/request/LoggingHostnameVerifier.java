/*
 * Logs each host name whose certificate is being checked, then leaves the decision to the
 * platform's default hostname verifier, so the outcome is the one HttpsURLConnection would reach
 * on its own.
 */
package com.pelrenia.request;

import com.belsavik.mobilebenefits.AppLog;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class LoggingHostnameVerifier implements HostnameVerifier {

    final RequestTask task;

    public LoggingHostnameVerifier(RequestTask task){
        this.task = task;
    }

    @Override
    public boolean verify(String hostname, SSLSession session){
        AppLog.logFormatted("Web Request","RequestTask, Approving certificate for %s", hostname);
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
