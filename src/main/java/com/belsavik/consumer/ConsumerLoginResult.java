/*
 * Models a login outcome that Simple XML reads from a ConsumerLoginResult element, or that code
 * builds directly with the two-argument constructor. Most values are bound on fields.
 * AuthInfoBundle, ConsumerFullName, IdpToken and the linked resource URI text are bound through
 * annotated getter and setter pairs instead. getLinkedResourceUri turns the stored URI text into
 * an android Uri on demand.
 */
package com.belsavik.consumer;

import android.net.Uri;

import com.belsavik.resource.Link;
import com.belsavik.resource.ResourceHelper;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ConsumerLoginResult")
public class ConsumerLoginResult {	
	
	private AuthInfoBundle _AuthInfoBundle;
	private String _ConsumerFullName;
	private String _IdpToken;
	private String _LinkedResourceUriAsText;
	
	/**
	 * This is the only element without required=false, so reading XML that lacks IsSuccessful
	 * fails.
	 */
	@Element(name = "IsSuccessful")
	private Boolean isSuccessful;
	
	@Element(name="LastLoginDateDisplay", required=false)
	private String lastLoginDateDisplay;
	
	@Element(name="LastLoginDisplayMessage", required=false)
	private String lastLoginDisplayMessage;
	
	@Element(name="LastLoginSourceDisplay", required=false)
	private String lastLoginSourceDisplay;
	
	@Element(name="Link", required=false)
	public Link Link;
	
	@Element(name = "Message", required = false)
	private String message;
	
	@Element(name="Status", required=false)
	private ConsumerLoginStatus status;
	
	@ElementList(name = "Reasons", required = false)
	public ArrayList<Reason> Reasons;
	
	/**
	 * Leaves every value null; Simple XML fills the object from the XML after it is created.
	 */
	public ConsumerLoginResult(){
		
	}
	
	public ConsumerLoginResult (Boolean isSuccessful, String message) {
		this.isSuccessful = isSuccessful;
		this.message = message;
	}
	
	@Element(name = "AuthInfoBundle", required = false)
	public AuthInfoBundle getAuthInfoBundle() {
		return _AuthInfoBundle;
	}

	@Element(name = "ConsumerFullName", required = false)
	public String getConsumerFullName() {
		return _ConsumerFullName;
	}

	@Element(name = "IdpToken", required = false)
	public String getIdpToken() {
		return _IdpToken;
	}

	/**
	 * There is no setter for isSuccessful, so it is set only from XML or by the two-argument
	 * constructor.
	 */
	public Boolean getIsSuccessful() {
		return isSuccessful;
	}

	public String getLastLoginDisplayMessage() {
		return lastLoginDisplayMessage;
	}

	/**
	 * Parses the stored text again on each call; ResourceHelper.parseUri decides what a null or
	 * malformed text yields.
	 */
	public Uri getLinkedResourceUri() {
		return ResourceHelper.parseUri(getLinkedResourceUriAsText());
	}
	
	/**
	 * The XML element is named LinkedResourceClaimReceiptUri although the property is
	 * LinkedResourceUriAsText; the setter repeats that element name so Simple XML pairs the two.
	 */
	@Element(name = "LinkedResourceClaimReceiptUri", required = false)
	public String getLinkedResourceUriAsText() {
		return _LinkedResourceUriAsText;
	}

	public String getMessage() {
		return this.message;
	}

	public ConsumerLoginStatus getStatus() {
		return status;
	}

	@Element(name = "AuthInfoBundle", required = false)
	public void setAuthInfoBundle(AuthInfoBundle value) {
		this._AuthInfoBundle = value;
	}

	@Element(name = "ConsumerFullName", required = false)
	public void setConsumerFullName(String value) {
		this._ConsumerFullName = value;
	}

	@Element(name = "IdpToken", required = false)
	public void setIdpToken(String value) {
		this._IdpToken = value;
	}
	
	@Element(name = "LinkedResourceClaimReceiptUri", required = false)
	public void setLinkedResourceUriAsText(String value) {
		this._LinkedResourceUriAsText = value;
	}
	
	public void setMessage(String message){
		this.message = message;
	}
	
	public void setStatus(ConsumerLoginStatus status){
		this.status = status;
	}
}
