/*
 * Sends GET and POST requests through a RestClient whose authentication and extra headers are
 * fixed once in the constructor, and decodes responses with one shared Simple XML Persister. Each
 * request first checks that its URI lies under one of the expected base URIs, and a URI that fails
 * the check is never sent. Every returned ServiceResult carries a loginResult: the client's own if
 * it set one, otherwise the success result when data arrived and the default result in any other
 * case.
 */
package com.belsavik.consumer;

import android.net.Uri;
import android.util.Base64;

import com.belsavik.auth.types.TokenType;
import com.belsavik.auth.types.UserCredential;
import com.belsavik.callback.PercentProgressListener;
import com.belsavik.callback.RestClient;
import com.belsavik.callback.ServiceResult;
import com.belsavik.header.CredentialsHeader;
import com.belsavik.header.UserAgentHeader;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.R;

import java.util.ArrayList;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class ConsumerServicesFacadeRestXml implements IConsumerServicesFacade {
	
	private RestClient restClient;
	private Serializer serializer;
	private ConsumerLoginResult consumerLoginResultDefault;
	private ConsumerLoginResult consumerLoginResultSuccess;
	private ArrayList<Uri> expectedBaseUris;
	
	public ConsumerServicesFacadeRestXml(
			UserCredential credentials,
			UserAgentHeader lh1UserAgentHeader, 
			String lh1AcceptHeaderValue,
			ConsumerLoginResult consumerLoginResultDefault, 
			ConsumerLoginResult consumerLoginResultSuccess,
			ArrayList<Uri> expectedBaseUris,
			String pinForHeader,
			String productInstanceId,
			String rsaFingerprint) {
		// getRestClient runs here, before the serializer and the other fields are set, so an
		// override must not rely on them.
		this.restClient = getRestClient(credentials, 
				lh1UserAgentHeader, 
				lh1AcceptHeaderValue,
				pinForHeader,
				productInstanceId,
				rsaFingerprint);
		serializer = new Persister();
		
		this.consumerLoginResultDefault = consumerLoginResultDefault;
		this.consumerLoginResultSuccess = consumerLoginResultSuccess;
		this.expectedBaseUris = expectedBaseUris;
	}
	
	/**
	 * Returns true as soon as one base URI matches; an empty list or a null uri gives false.
	 */
	private boolean isValidUri(Uri uriToTest) {
		boolean result = false;
		
		for(Uri expectedBaseUri: this.expectedBaseUris) {
			result = isUnderBaseUri(uriToTest, expectedBaseUri);
			
			if (result) {
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Scheme and host are compared ignoring case, and the port is compared exactly, so an
	 * unspecified port (-1) does not match an explicit 443. Paths are compared by whole segments:
	 * a base path /api accepts /api and /api/x but not /apix, while a base path ending in / or an
	 * empty base path accepts any path that starts with it.
	 */
	private static boolean isUnderBaseUri(Uri uriToTest, Uri baseUri) {
		if (uriToTest == null || baseUri == null) {
			return false;
		}
		if (!equalsIgnoreCase(uriToTest.getScheme(), baseUri.getScheme())
				|| !equalsIgnoreCase(uriToTest.getHost(), baseUri.getHost())
				|| uriToTest.getPort() != baseUri.getPort()) {
			return false;
		}
		String basePath = baseUri.getEncodedPath() == null ? "" : baseUri.getEncodedPath();
		String testPath = uriToTest.getEncodedPath() == null ? "" : uriToTest.getEncodedPath();
		if (basePath.length() == 0 || basePath.endsWith("/")) {
			return testPath.startsWith(basePath);
		}
		return testPath.equals(basePath) || testPath.startsWith(basePath + "/");
	}
	
	/**
	 * Two nulls count as equal; a null and a non-null do not.
	 */
	private static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	@Override
	public <T> ServiceResult<T> getData(Class<T> lh1ResourceClass, Uri uri) {
		ServiceResult<T> result = null;
		
		// An invalid URI yields a new ServiceResult with only the default login result set, and
		// with no data and no exception.
		if (this.isValidUri(uri)) {
			result = this.restClient.get(lh1ResourceClass, this.serializer, uri);
			// Sets loginResult only when the client left it null. An exception takes precedence
			// over data, so a result with both gets the default, and a result with neither also
			// gets the default.
			if (result.loginResult == null) {
				if (result.exception != null) {
					result.loginResult = this.consumerLoginResultDefault;
				} else if(result.data != null) {
					result.loginResult = this.consumerLoginResultSuccess;
				} else {
					result.loginResult = this.consumerLoginResultDefault;
				}
			}
		} else {
			result = new ServiceResult<T>();
			result.loginResult = this.consumerLoginResultDefault;
		}
		
		return result;
	}
	
	@Override
	public <T,P> ServiceResult<T> postData(Class<T> lh1ResourceClass, Uri uri, P data, Class<P> dataType, String contentType, PercentProgressListener progressListener) {
		ServiceResult<T> result = null;
		
		// Uses the same URI check and the same loginResult rules as getData.
		if (this.isValidUri(uri)) {
			result = this.restClient.post(lh1ResourceClass, this.serializer, uri, data, dataType, contentType, progressListener);
			if (result.loginResult == null) {
				if (result.exception != null) {
					result.loginResult = this.consumerLoginResultDefault;
				} else if(result.data != null) {
					result.loginResult = this.consumerLoginResultSuccess;
				} else {
					result.loginResult = this.consumerLoginResultDefault;
				}
			}
		} else {
			result = new ServiceResult<T>();
			result.loginResult = this.consumerLoginResultDefault;
		}
		
		return result;	
	}
	
	protected RestClient getRestClient(
			UserCredential credentials, 
			UserAgentHeader lh1UserAgentHeader, 
			String lh1AcceptHeaderValue,
			String pinForHeader,
			String productInstanceId,
			String rsaFingerprint) {
		
		RestClient restClient = null;
		
		// This value comes from app resources, so the application context must be available before
		// a facade is built.
		final String securityDomain = MobileBenefits.getAppContext().getString(R.string.CommunicationSecurityDomainAlias);
		
		// The username is qualified with the security domain, and the secret is sent as the
		// basic-auth password.
		if (credentials.type == TokenType.UsernamePassword) {
			String domainUsername = credentials.withDomain(securityDomain);
			UsernamePasswordCredentials userCredentials = new UsernamePasswordCredentials(domainUsername, credentials.secret);
			restClient = new RestClient(userCredentials);
		} else if (credentials.type == TokenType.IdpToken || credentials.type == TokenType.AccessToken) {
			restClient = new RestClient();
			restClient.addHeader("Authorization", "bearer " + credentials.secret);
		} else {
			restClient = new RestClient();
			restClient.addHeader(CredentialsHeader.fromCredentials(credentials));
		}
		
		// Headers added after the credential header follow this order: the user agent always, the
		// Accept header when its value is non-null, product-instance-id only when non-empty,
		// lh1-pin whenever non-null even if empty, then the fingerprint.
		restClient.addHeader(lh1UserAgentHeader);
		
		if (lh1AcceptHeaderValue != null) {
			restClient.addHeader(MobileBenefits.getAppContext().getString(R.string.Lh1AcceptHeaderName), lh1AcceptHeaderValue);
		}
		
		if (productInstanceId != null && productInstanceId.length() > 0) {
			restClient.addHeader("product-instance-id", productInstanceId);
		}
		
		if (pinForHeader != null) {
			restClient.addHeader("lh1-pin", pinForHeader);
		}		
		
		if (rsaFingerprint != null) {
			// Base64 with NO_WRAP keeps the encoded value on one line so it fits in a single
			// header value. getBytes uses the platform default charset.
			String rsaFingerPrintHeader = Base64.encodeToString(rsaFingerprint.getBytes(), Base64.NO_WRAP);
			restClient.addHeader(MobileBenefits.getAppContext().getString(R.string.IdpTokenWebSiteRsaFingerprintKey), rsaFingerPrintHeader);
		}
		
		return restClient;
	}
	
}
