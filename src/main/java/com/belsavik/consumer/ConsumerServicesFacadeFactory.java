/*
 * Stores the settings for talking to the consumer service and hands out a facade implementation on
 * request. The REST facade receives every stored value. The test facade receives only the default
 * and success login results, which both facades attach to results on failure and on success. Each
 * call builds a new facade.
 */
package com.belsavik.consumer;

import android.net.Uri;

import com.belsavik.auth.types.UserCredential;
import com.belsavik.header.UserAgentHeader;

import java.util.ArrayList;

public class ConsumerServicesFacadeFactory {
	
	private ConsumerLoginResult consumerLoginResultDefault;
	private ConsumerLoginResult consumerLoginResultSuccess;
	private ArrayList<Uri> expectedBaseUris;
	private UserCredential credentials;
	private UserAgentHeader lh1UserAgentHeader;
	private String lh1AcceptHeaderValue;
	private String pinForHeader;
	private String productInstanceId;
	private String rsaFingerprint;

	public ConsumerServicesFacadeFactory(
			UserCredential credentials,
			UserAgentHeader lh1UserAgentHeader,
			String lh1AcceptHeaderValue,
			ConsumerLoginResult consumerLoginResultDefault,
			ConsumerLoginResult consumerLoginResultSuccess,
			ArrayList<Uri> expectedBaseUris,
			String pinForHeader,
			String productInstanceId,
			String rsaFingerprint) {
		this.credentials = credentials;
		this.lh1UserAgentHeader = lh1UserAgentHeader;
		this.lh1AcceptHeaderValue = lh1AcceptHeaderValue;
		this.consumerLoginResultDefault = consumerLoginResultDefault;
		this.consumerLoginResultSuccess = consumerLoginResultSuccess;
		this.expectedBaseUris = expectedBaseUris;
		this.pinForHeader = pinForHeader;
		this.productInstanceId = productInstanceId;
		this.rsaFingerprint = rsaFingerprint;
	}
	
	/**
	 * A null type throws NullPointerException at the switch. The Test case ignores credentials,
	 * headers and base URIs.
	 */
	public IConsumerServicesFacade getConsumerServicesFacade(ConsumerServicesFacadeType type) {
		
		IConsumerServicesFacade facade = null;
		
		switch (type) {
			case Rest:
				facade = new ConsumerServicesFacadeRestXml(credentials, 
						lh1UserAgentHeader,
						lh1AcceptHeaderValue,
						consumerLoginResultDefault,
						consumerLoginResultSuccess,
						expectedBaseUris,
						pinForHeader,
						productInstanceId,
						rsaFingerprint);
				break;
			case Test:
				facade = new ConsumerServicesFacadeTest(consumerLoginResultDefault, consumerLoginResultSuccess);
				break;
			default:
				break;
		}

		return facade;
	}

	public enum ConsumerServicesFacadeType {
		Test,
		Rest
	}
}
