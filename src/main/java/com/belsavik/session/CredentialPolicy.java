/*
 * Reads the configured LoginMethod name from a string resource once, when getInstance is first
 * called, and keeps it in a single lazily created instance. The predicates group the login methods
 * for callers such as CredentialManager, and the value never changes for the life of the process.
 */
package com.belsavik.session;

import android.content.Context;

import com.belsavik.auth.types.LoginMethod;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.R;

/**
 * This class tells which login method the app is configured for, as read from the
 * CredentialType string resource.
 */
public class CredentialPolicy {
	private static CredentialPolicy instance;
	
	private LoginMethod credentialType;
	private CredentialPolicy(LoginMethod _credentialType){
		credentialType = _credentialType;
	}
	
	/**
	 * Read the credential type from the resource file.
	 */
	private static LoginMethod readCredentialType(Context context){		
		String credentialTypeResourceValue = context.getString(R.string.CredentialType);
		// valueOf needs the resource text to match a LoginMethod constant name exactly. Otherwise
		// it throws IllegalArgumentException out of getInstance, the instance stays null, and the
		// next call tries again.
		return LoginMethod.valueOf(credentialTypeResourceValue);
	}	
	
	public static CredentialPolicy getInstance() {
		if (instance == null) {
			Context context = MobileBenefits.getAppContext();
			LoginMethod credentialType = readCredentialType(context);
			instance = new CredentialPolicy(credentialType);
		}      
		return instance;
	}
	
	private LoginMethod getCredentialType(){
		return credentialType;
	}

	/**
	 * Both the legacy and the current variant count here.
	 */
	public boolean isUsernamePassword(){
		return getCredentialType() == LoginMethod.UsernamePasswordLegacy
				|| getCredentialType() == LoginMethod.UsernamePassword;
	}
	
	public boolean isTicketPin(){
		return getCredentialType() == LoginMethod.TicketPinLegacy
				|| getCredentialType() == LoginMethod.TicketPin;
	}
	public boolean isRsaIdp(){
		return getCredentialType() == LoginMethod.RsaIdpWebview
				|| getCredentialType() == LoginMethod.RsaIdpNative;
	}
	
	public boolean isRsaIdpWebview(){
		return getCredentialType() == LoginMethod.RsaIdpWebview;
	}	
	
	/**
	 * Leaves out the two legacy variants: UsernamePassword gives true but UsernamePasswordLegacy
	 * gives false, though isUsernamePassword is true for both.
	 */
	public boolean usesLoginCredentials() {
		return getCredentialType() == LoginMethod.RsaIdpWebview
				|| getCredentialType() == LoginMethod.RsaIdpNative
				|| getCredentialType() == LoginMethod.TicketPin
				|| getCredentialType() == LoginMethod.UsernamePassword;
	}	
}
