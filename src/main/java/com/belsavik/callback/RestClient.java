/*
 * Builds Apache HttpClient GET and POST requests that carry the stored headers and optional
 * credentials, runs each on its own client with a socket timeout read from an app string resource,
 * and shuts that client down afterwards. execute turns the response into a ServiceResult: Screen,
 * List and login results are read with the given XML Serializer, a TextValue is cut out of a
 * string element, byte arrays come back raw, and errors raised inside its try are stored as the
 * result's exception instead of being thrown. post wraps the caller's percent listener in a
 * ProgressPercentAdapter so file uploads report progress.
 */
package com.belsavik.callback;

import android.net.Uri;

import com.pelrenia.rsa.TextValue;
import com.belsavik.session.PasswordMasker;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.consumer.Fault;
import com.belsavik.http.HttpClientFactory;
import com.belsavik.mobilebenefits.AppLog;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.R;
import com.belsavik.resource.List;
import com.belsavik.resource.Screen;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.simpleframework.xml.Serializer;

public class RestClient {

    /**
     * When null, no credentials provider is set on the client.
     */
    private Credentials credentials;

    /**
     * Sent with every request later built by get or post; duplicates are kept and nothing removes
     * an entry.
     */
    private ArrayList<Header> headers = new ArrayList<Header>();

    public void addHeader(String header, String value) {
        addHeader(new BasicHeader(header, value));
    }

    public void addHeader(Header value) {
        headers.add(value);
    }

    /**
     * Copies into a new array, so headers added later don't alter a request already built.
     */
    public Header[] getHeaders() {
        Header[] result = new Header[headers.size()];
        headers.toArray(result);
        return result;
    }

    public RestClient() {
    }

    public RestClient(Credentials credentials) {
        this.credentials = credentials;
    }

    private TextValue parseAccessToken(String s) {
        // Matches only when the text is a single string element, e.g. <string>abc</string> yields
        // abc; without DOTALL a line break inside stops the match, and no match returns null.
        Pattern pattern = Pattern.compile("^<string.*?>(.*?)<\\/string>$");
        Matcher matcher = pattern.matcher(s);
        TextValue result = null;
        if (matcher.find()) {
            String value = matcher.group(1);
            result = new TextValue(value);
        }
        return result;
    }

    private <T> ServiceResult<T> execute(Class<T> resultType, Serializer serializer, HttpUriRequest request) {
        ServiceResult<T> result = new ServiceResult<T>();
        HttpClient httpClient = null;
        String httpSecondsStr = MobileBenefits.getAppContext().getString(R.string.CommunicationSocketTimeoutSeconds);
        // The resource is in seconds, e.g. "30" gives 30000 ms; parsing happens before the try, so
        // a non-numeric value throws out of execute.
        int httpMilliSeconds = Integer.parseInt(httpSecondsStr) * 1000;
        try {
            // A new client for each request; credentials are applied only when set.
            httpClient = RestClient.createHttpClient(httpMilliSeconds, credentials);
            HttpResponse httpResult = httpClient.execute(request);
            // Stored before any parsing, so callers get it even when parsing fails.
            Header contentTypeHeader = httpResult.getFirstHeader("Content-Type");
            if (contentTypeHeader != null)
                result.contentType = contentTypeHeader.getValue();
            // isAssignableFrom asks whether resultType is a supertype of each class, so e.g.
            // Object.class also takes this text path and even the TextValue branch below.
            if (resultType.isAssignableFrom(Screen.class) ||
                    resultType.isAssignableFrom(List.class) ||
                    resultType.isAssignableFrom(ConsumerLoginResult.class) ||
                    resultType.isAssignableFrom(TextValue.class)) {
                // The body is read once as text and reused by the fault fallback below.
                String contents = EntityUtils.toString(httpResult.getEntity());
                try {
                    if (resultType.isAssignableFrom(TextValue.class)) {
                        TextValue matcherResult = parseAccessToken(contents);
                        // No match counts as a failure even though the HTTP exchange worked.
                        if (matcherResult == null) {
                            result.exception = new Exception("Access Token Server Error");
                        } else {
                            //noinspection unchecked
                            result.data = (T) matcherResult;
                        }
                    } else {
                        result.data = serializer.read(resultType, contents);
                    }
                    // Copied to loginResult because ContextResultHandler decides success from it
                    // when present.
                    if (resultType.isAssignableFrom(ConsumerLoginResult.class)) {
                        result.loginResult = (ConsumerLoginResult) result.data;
                    }
                    PasswordMasker.maskPasswords(resultType, result.data);
                } catch (Exception dataExc) {
                    AppLog.logException("Web Request", "RestClient", dataExc);
                    // The response may be a fault message carrying the login result.
                    Fault fault = serializer.read(Fault.class, contents);
                    // result.exception stays unset on this path, so success is judged by this
                    // login result alone; if the fault parse throws too, the outer catch records
                    // that exception.
                    result.loginResult = fault.Detail.consumerLoginResult;
                }
            } else if (resultType.isAssignableFrom(byte[].class)) {
                // Returned raw; a resultType matching neither branch leaves data null and
                // exception unset.
                byte[] data = EntityUtils.toByteArray(httpResult.getEntity());
                //noinspection unchecked
                result.data = (T) data;
            }
        }
        catch (Exception e) {
            // Covers transport errors, timeouts and a failed fault parse; the caller sees them
            // only through result.exception.
            result.exception = e;
            AppLog.logException("Web Request", "RestClient", e);
        }
        finally {
            // Runs on every outcome so each one-off client releases its connections.
            if (httpClient != null && httpClient.getConnectionManager() != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    /**
     * Files go through ProgressFileEntity so their upload reports byte progress; byte arrays have
     * no such hook.
     */
    private static HttpEntity createFileEntity(File file, String contentType, TransferProgressListener progressListener) {
        return new ProgressFileEntity(file, contentType, progressListener);
    }

    private static HttpEntity createByteArrayEntity(byte[] data, String contentType) {
        ByteArrayEntity result = new ByteArrayEntity(data);
        result.setContentType(contentType);
        return result;
    }

    private static CredentialsProvider createCredentialsProvider(Credentials credentials) {
        CredentialsProvider result = new BasicCredentialsProvider();
        // AuthScope.ANY offers these credentials to any host, port or realm that challenges.
        result.setCredentials(AuthScope.ANY, credentials);
        return result;
    }

    private static HttpClient createHttpClient(int milliseconds, Credentials credentials) {
        AbstractHttpClient result = HttpClientFactory.createClient(RestClient.createHttpParams(milliseconds));
        if (credentials != null) {
            result.setCredentialsProvider(RestClient.createCredentialsProvider(credentials));
        }
        return result;
    }

    private static HttpGet createGetRequest(Uri uri, Header[] headers) {
        String requestUri = uri.toString();
        HttpGet result = new HttpGet(requestUri);
        result.setHeaders(headers);
        return result;
    }

    private static HttpPost createFilePostRequest(Uri uri, File file, String contentType, Header[] headers, TransferProgressListener progressListener) {
        HttpEntity entity = RestClient.createFileEntity(file, contentType, progressListener);
        return RestClient.createEntityPostRequest(uri, entity, headers);
    }

    @SuppressWarnings("unchecked")
    private static <P> HttpPost createPostRequest(Uri uri, P data, Class<P> dataType, String contentType, Header[] headers, TransferProgressListener progressListener) {
        HttpPost result;
        // Unsupported payload types throw here, in post itself, before execute and its catch are
        // reached.
        if (dataType.isAssignableFrom(byte[].class)) {
            result = RestClient.createBytesPostRequest(uri, (byte[]) data, contentType, headers);
        } else if (dataType.isAssignableFrom(File.class)) {
            result = RestClient.createFilePostRequest(uri, (File) data, contentType, headers, progressListener);
        } else {
            throw new UnsupportedOperationException("Type not supported for message entity of POST method request.");
        }
        return result;
    }

    private static HttpPost createEntityPostRequest(Uri uri, HttpEntity postEntity, Header[] headers) {
        HttpPost result = new HttpPost(uri.toString());
        result.setHeaders(headers);
        result.setEntity(postEntity);
        return result;
    }

    private static HttpPost createBytesPostRequest(Uri uri, byte[] data, String contentType, Header[] headers) {
        HttpEntity entity = RestClient.createByteArrayEntity(data, contentType);
        return RestClient.createEntityPostRequest(uri, entity, headers);
    }

    private static HttpParams createHttpParams(int milliseconds) {
        HttpParams result = new BasicHttpParams();
        // Only the socket read timeout is set on these params.
        result.setIntParameter("http.socket.timeout", milliseconds);
        return result;
    }

    public <T> ServiceResult<T> get(Class<T> resultType, Serializer serializer, Uri uri) {
        return execute(resultType, serializer, createGetRequest(uri, getHeaders()));
    }

    public <T, P> ServiceResult<T> post(Class<T> resultType, Serializer serializer, Uri uri, P data, Class<P> dataType, String contentType, PercentProgressListener progressListener) {
        // A new adapter per call, so each upload's percent tracking starts again from 0.
        ProgressPercentAdapter adapter = new ProgressPercentAdapter(this, progressListener);
        return execute(resultType, serializer, createPostRequest(uri, data, dataType, contentType,getHeaders(), adapter));
    }

}
