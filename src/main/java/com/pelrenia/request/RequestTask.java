/*
 * Performs one HTTPS request on a background thread and returns the parsed outcome to a
 * RequestCallback. doInBackground runs executeRequest, which opens the connection through
 * openConnection, writes an optional body and reads the whole response. parseResponse then uses
 * Simple XML to read it as the expected type or, failing that, as a Fault. onPostExecute runs
 * deliverResult on the UI thread, and that calls back only if the callback is still reachable and
 * its activity is not finishing. Failures are recorded in the returned ServiceResult, not thrown.
 */
package com.pelrenia.request;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.belsavik.auth.types.TokenType;
import com.belsavik.auth.types.UserCredential;
import com.belsavik.callback.ServiceResult;
import com.belsavik.header.CredentialsHeader;
import com.belsavik.header.UserAgentHeader;
import com.belsavik.http.HttpClientFactory;
import com.belsavik.session.PasswordMasker;
import com.belsavik.mobilebenefits.AppLog;
import com.belsavik.mobilebenefits.MimeTypes;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.R;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.consumer.ConsumerLoginStatus;
import com.belsavik.consumer.Fault;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.net.Authenticator;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.NodeException;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public class RequestTask<T> extends AsyncTask<String, Void, ServiceResult<T>> {

    /** Credentials. */
    UserCredential credentials;
    private Persister parser = new Persister();
    private Class<T> responseType;
    private String productInstanceId;
    /**
     * Held weakly so a pending task does not keep its callback alive; once the callback has been
     * collected, the result is dropped.
     */
    private final WeakReference<RequestCallback<T>> callbackRef;
    private SSLContext sslContext;
    private int timeoutMillis;

    /**
     * Reads the product instance id and socket timeout from string resources and builds a TLS
     * SSLContext, owned by this task, from HttpClientFactory's trust managers. Throws if the
     * timeout string is not an integer or the TLS setup fails.
     */
    public RequestTask(Class<T> responseType, RequestCallback<T> callback, UserCredential credentials) throws KeyManagementException, NoSuchAlgorithmException {
        super();
        this.responseType = responseType;
        this.credentials = credentials;
        this.productInstanceId = MobileBenefits.getAppContext().getString(R.string.ProductInstanceId);
        this.callbackRef = new WeakReference<RequestCallback<T>>(callback);

        int timeoutSeconds = Integer.parseInt(MobileBenefits.getAppContext().getString(R.string.CommunicationSocketTimeoutSeconds));
        // Example: a resource value of "30" gives 30000 ms; this is applied only as the connect
        // timeout in openConnection.
        this.timeoutMillis = timeoutSeconds * 1000;

        TrustManager[] trustManagers = HttpClientFactory.getTrustManagers();
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagers, new SecureRandom());
    }

    /**
     * Sends the request and parses the response. The parameters are the URL,
     * optionally the HTTP method and optionally the request body.
     */
    protected ServiceResult<T> executeRequest(String... params) {
        // params[0] is required. A single element makes a GET with no body, while {url, "POST",
        // body} makes a POST that sends body.
        String url = params[0];
        String method = "GET";
        if(params.length > 1) {
            method = params[1];
        }
        String data = null;
        if(params.length > 2) {
            data = params[2];
        }

        // Created before the try so that a failure can still be returned, with its exception set.
        ServiceResult<T> payload = new ServiceResult<T>();

        try {
            AppLog.logFormatted("Web Request","RequestTask, %s, %s",method, url);
            HttpsURLConnection connection = openConnection(url, method);

            if (data != null) {
                connection.setDoOutput(true);
                // Content-Length counts the bytes in the platform default charset, which is the
                // same charset the OutputStreamWriter uses, so non-ASCII text is measured in
                // bytes, not characters.
                connection.setRequestProperty("Content-Length", String.valueOf(data.getBytes().length));
                connection.setRequestProperty("Content-Type", MimeTypes.mimeTypeXml);
                OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
                out.write(data);
                out.flush();
            }

            // HttpURLConnection's getInputStream throws for error HTTP statuses, so such responses
            // reach the catch below without any body being parsed.
            BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());

            String contentType = connection.getHeaderField("Content-Type");
            if(contentType != null) {
                payload.contentType = contentType;
            }

            BufferedReader streamReader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder responseStrBuilder = new StringBuilder();

            String inputStr;
            // readLine strips the line breaks, so the parser receives the response as one string
            // with no newlines.
            while ((inputStr = streamReader.readLine()) != null)
                responseStrBuilder.append(inputStr);

            String response = responseStrBuilder.toString();
            parseResponse(payload, response);

        } catch (Exception ex) {
            // Any failure is stored in payload.exception, including one where even the Fault
            // fallback could not parse the response; deliverResult treats it as a failure only
            // when no loginResult was set.
            AppLog.logException("Web Request","RequestTask",ex);
            payload.exception = ex;
        }

        return payload;
    }

    /**
     * Parses the response based on the type the caller expects.
     */
    private void parseResponse(ServiceResult<T> payload, String response)
            throws IOException, ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException, ParseException, ParserConfigurationException,
            XMLStreamException, ConvertException, PersistenceException, NodeException,
            SAXException, XmlPullParserException, Exception {

        try{
            // If the expected type is ConsumerLoginResult or one of its supertypes, the parsed
            // data becomes the login result. Any other type that parses gets a new successful
            // ConsumerLoginResult, so deliverResult reports it as a success.
            payload.data = parser.read(responseType, response);
            if(responseType.isAssignableFrom(ConsumerLoginResult.class)){
                payload.loginResult = (ConsumerLoginResult)payload.data;
            } else{
                ConsumerLoginResult loginResult = new ConsumerLoginResult(true, "");
                loginResult.setStatus(ConsumerLoginStatus.Success);
                payload.loginResult = loginResult;
            }
            // Runs after loginResult is set; if masking throws, the catch below tries to read the
            // same text again as a Fault.
            PasswordMasker.maskPasswords(responseType, payload.data);
        } catch (Exception ex){
            // The response is not of the expected type, so read it as a fault.
            AppLog.logException("Web Request","RequestTask",ex);
            // If the text is not a Fault either, this read throws out to executeRequest's catch.
            // payload.data keeps whatever the first read assigned.
            Fault fault = parser.read(Fault.class, response);
            payload.loginResult = fault.Detail.consumerLoginResult;
        }
    }

    /**
     * Opens an HTTPS connection to the endpoint with the configured timeout,
     * SSL context, hostname verifier, credentials and standard headers.
     * @throws IOException if the connection cannot be opened.
     */
    protected HttpsURLConnection openConnection(String endpoint, String method)
            throws IOException {

        // Installs a process-wide default Authenticator before the connection is opened, so a
        // password challenge gets the domain-qualified username and this task's secret.
        // Credentials must be non-null: a null credential throws at this check, and the exception
        // is reported through payload.exception.
        if (credentials.type == TokenType.UsernamePassword) {
            // Override basic authentication for username/password credentials using a configured security domain alias.
            String securityDomainAlias = MobileBenefits.getAppContext().getString(R.string.CommunicationSecurityDomainAlias);
            String username = credentials.withDomain(securityDomainAlias);
            Authenticator.setDefault(new CredentialsAuthenticator(this, username));
        }

        // Create connection.
        URL url = new URL(endpoint);
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

        connection.setConnectTimeout(this.timeoutMillis);

        // Each connection gets this task's SSL socket factory and a hostname verifier that is
        // given this task.
        connection.setHostnameVerifier(new LoggingHostnameVerifier(this));
        connection.setSSLSocketFactory(this.sslContext.getSocketFactory());
        connection.setRequestMethod(method);

        // TicketPin credentials are sent in a custom header, and IdpToken or AccessToken become a
        // bearer Authorization header. UsernamePassword relies on the Authenticator set above, and
        // any other type adds no credential header.
        if (credentials.type == TokenType.TicketPin) {
            // Authenticate using ticket and PIN.
            CredentialsHeader credentialsHeader = CredentialsHeader.fromCredentials(credentials);
            connection.setRequestProperty(credentialsHeader.getName(), credentialsHeader.getValue());
        } else if (credentials.type == TokenType.IdpToken || credentials.type == TokenType.AccessToken) {
            // Access token.
            connection.setRequestProperty("Authorization", "bearer " + credentials.secret);
        }

        //Add the standard headers to all requests
        connection.setRequestProperty(UserAgentHeader.getInstance().getName(), UserAgentHeader.getInstance().getValue());
        // The product-instance-id header is sent only when the configured id is non-null and
        // non-empty.
        if(this.productInstanceId != null && this.productInstanceId.length() > 0) {
            connection.setRequestProperty("product-instance-id", this.productInstanceId);
        }

        //Add the Accept header
        connection.setRequestProperty(MobileBenefits.getAppContext().getString(R.string.Lh1AcceptHeaderName), MobileBenefits.getAppContext().getString(R.string.CommunicationLh1AcceptHeaderScreen));

        return connection;
    }



    /**
     * Updates the UI with the results received from RequestTask.
     * @param results the result of the request
     */
    protected void deliverResult(ServiceResult<T> results) {
        super.onPostExecute(results);
        RequestCallback<T> callback = callbackRef.get();

        // Example: when the callback is an Activity that is finishing, or a Fragment whose
        // getActivity() returns null, neither callback method is called and the result is dropped.
        boolean isOK = callback != null;
        if(callback instanceof Activity) {
            isOK &= !((Activity)callback).isFinishing();
        } else if(callback instanceof Fragment) {
            FragmentActivity fragAct = ((Fragment)callback).getActivity();
            isOK &= fragAct != null && (!fragAct.isFinishing());
        }

        if (isOK) {
            // A null result counts as a success. Otherwise loginResult decides whenever it is
            // present, and only without one does a stored exception mean failure. For example, a
            // parsed Fault whose login result is unsuccessful goes to onCallbackFailure even
            // though no exception was recorded.
            boolean isSuccessful = results == null || (results.loginResult == null ? results.exception == null : results.loginResult.getIsSuccessful());

            if (isSuccessful) {
                callback.onCallbackSuccess(results);
            } else {
                callback.onCallbackFailure(results);
            }
        }
    }



    @Override
    protected ServiceResult<T> doInBackground(String... params) {
        // Runs on AsyncTask's background thread; any failure comes back inside the result, not as
        // a thrown exception.
        return executeRequest(params);
    }

    @Override
    protected void onPostExecute(ServiceResult<T> results) {
        deliverResult(results);
    }
}
