/*
 * Holds up to four credentials, one per token type, in a lazily created single instance. The store
 * methods fill them and clearCredentials empties all of them. getCredential classifies the
 * requested URI through ServiceUris, combines that with the CredentialPolicy login method to
 * choose a token type, and returns the matching stored credential. The result can be null when no
 * rule matches or the chosen credential was never stored. Both bearer-token credentials put the
 * resource identifier in the first field and the token in the second.
 */
package com.belsavik.session;

import com.belsavik.auth.types.TokenType;
import com.belsavik.auth.types.UserCredential;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.R;

/**
 * Holds the user credentials and picks the one to use for a requested URI.
 * There is only one instance of this class.
 */
public class CredentialManager {
	private static CredentialManager instance;

	private UserCredential usernamePasswordCredential;
	private UserCredential ticketPinCredential;
	private UserCredential idpTokenCredential;
	private UserCredential accessTokenCredential;
	/**
	 * Read from the application context when the instance is built, so that context must exist
	 * before the first getInstance call.
	 */
	String bearerTokenIdentifier = MobileBenefits.getAppContext().getString(R.string.BearerTokenIdentifier);
	
	private CredentialManager(){}
	
	/**
	 * Maps a token type to its stored field; Unknown falls through to the default case and yields
	 * null, as does any type whose credential has not been stored.
	 */
	private UserCredential credentialFor(TokenType tokenType){
		UserCredential credential= null;
		switch(tokenType){
		case UsernamePassword:{
			credential = getUsernamePasswordCredential();
			break;
		}
		case TicketPin:{
			credential = getTicketPinCredential();
			break;
		}
		case IdpToken: {
			credential = getIdpTokenCredential();
			break;
		}
		case AccessToken: {
			credential = getAccessTokenCredential();
			break;
		}
		default:{
			credential=null;
			break;
		}
		}
		return credential;
	}
	
	public static CredentialManager getInstance() {
		if (instance == null) {
			instance = new CredentialManager();
		}
		return instance;
	}
	
	private void setUsernamePasswordCredential(UserCredential _usernamePasswordCredential){
		this.usernamePasswordCredential = _usernamePasswordCredential;
	}

	private static UserCredential createIdpTokenCredential(String _idpToken, String bearerTokenIdentifier){
		return new UserCredential(TokenType.IdpToken, bearerTokenIdentifier, _idpToken);
	}
	
	private void setTicketPinCredential(UserCredential _ticketPinCredential){
		this.ticketPinCredential = _ticketPinCredential;
	}

	private UserCredential getUsernamePasswordCredential(){
		return this.usernamePasswordCredential; 
	}
	
	private static UserCredential createUsernamePasswordCredential(String _username, String _password){
		return new UserCredential(TokenType.UsernamePassword, _username, _password);
	}
	
	private void setIdpTokenCredential(UserCredential _idpTokenCredential){
		this.idpTokenCredential = _idpTokenCredential;
	}
	
	private UserCredential getTicketPinCredential(){
		return this.ticketPinCredential;
	}

	private static UserCredential createAccessTokenCredential(String _accessToken, String bearerTokenIdentifier){
		return new UserCredential(TokenType.AccessToken, bearerTokenIdentifier, _accessToken);
	}
	
	private void setAccessTokenCredential(UserCredential _accessTokenCredential){
		this.accessTokenCredential = _accessTokenCredential;
	}

	private static UserCredential createTicketPinCredential(String _pin){
		// The ticket is read from LoginPreferences when the pin is stored, so a ticket that
		// changes later is not picked up until storeTicketPin is called again.
		LoginPreferences prefs = LoginPreferences.initialize(MobileBenefits.getAppContext());
		String ticket = prefs.getTicket();
		return new UserCredential(TokenType.TicketPin, ticket, _pin);
	}

	/**
	 * Decides the elevate-permissions case in credentialTypeFor.
	 */
	private boolean hasTicketPinCredential(){
		return getTicketPinCredential()!= null;
	}

	private UserCredential getIdpTokenCredential(){
		return this.idpTokenCredential;
		
	}

	private UserCredential getAccessTokenCredential(){
		return this.accessTokenCredential;
		
	}

	public void storeTicketPin(String _pin){
		setTicketPinCredential(createTicketPinCredential(_pin));
	}

	public void storeUsernamePassword(String _username, String _password){
		setUsernamePasswordCredential(createUsernamePasswordCredential(_username, _password));
	}

	/**
	 * After this, getCredential returns null for every URI until a credential is stored again.
	 */
	public void clearCredentials() {
		setUsernamePasswordCredential(null);
		setTicketPinCredential(null);
		setIdpTokenCredential(null);
		setAccessTokenCredential(null);
	}

	public void storeIdpToken(String _idpToken){
		setIdpTokenCredential(createIdpTokenCredential(_idpToken, bearerTokenIdentifier));
	}

	public void storeAccessToken(String _accessToken){
		setAccessTokenCredential(createAccessTokenCredential(_accessToken, bearerTokenIdentifier));
	}
	
	/**
	 * Returns null when the type is Unknown or its credential slot is empty.
	 */
	public UserCredential getCredential(String requestedUriString){
		return credentialFor(credentialTypeFor(requestedUriString));
	}
	
	private TokenType credentialTypeFor(String requestedUriString){
		ServiceUris serviceUris = ServiceUris.getInstance();
		// Example: under TicketPin policy, an elevate-permissions IdP URI with no pin stored skips
		// the first rule, which needs username policy. If it is not also a login-result ticket URI
		// it skips the second rule, then hits the third rule and gets UsernamePassword. Under an
		// RSA policy an IdP URI matches no rule, giving Unknown and so a null credential. A
		// consumer URI under TicketPinLegacy also ends in Unknown.
		ServiceKind serviceKind = serviceUris.classifyUri(requestedUriString);
		boolean isLoginResultTicketUri = serviceUris.isLoginResultTicketUri(requestedUriString);
		boolean isElevatePermissionsUri = serviceUris.startsWithElevatePermissionsService(requestedUriString);
		
		CredentialPolicy credentialPolicy = CredentialPolicy.getInstance();
		boolean isUsernameEnabled = credentialPolicy.isUsernamePassword();
		boolean isTicketPinEnabled = credentialPolicy.isTicketPin();
		boolean isLoginCredentialsEnabled = credentialPolicy.usesLoginCredentials();
				
		// The rules are tried top to bottom and the first match wins. An IdP URI uses ticket-pin
		// only under a ticket-pin policy, and then only for login-result ticket URIs, or for
		// elevate-permissions URIs once a ticket-pin is stored; otherwise it uses
		// username-password. Authorization URIs always use the IdP token. For a consumer URI,
		// UsernamePassword gets AccessToken, because usesLoginCredentials is true for it; only
		// UsernamePasswordLegacy gets UsernamePassword.
		return 
				(ServiceKind.IdpService == serviceKind) && isUsernameEnabled? TokenType.UsernamePassword:
				(ServiceKind.IdpService == serviceKind) && isTicketPinEnabled && isLoginResultTicketUri? TokenType.TicketPin:
				(ServiceKind.IdpService == serviceKind) && isTicketPinEnabled && isElevatePermissionsUri? hasTicketPinCredential()? TokenType.TicketPin: TokenType.UsernamePassword:
				(ServiceKind.IdpService == serviceKind) && isTicketPinEnabled? TokenType.UsernamePassword:
				(ServiceKind.AuthorizationServices == serviceKind)? TokenType.IdpToken:
				(ServiceKind.ConsumerService == serviceKind) && isLoginCredentialsEnabled? TokenType.AccessToken:
				(ServiceKind.ConsumerService == serviceKind) && !isLoginCredentialsEnabled && isUsernameEnabled? TokenType.UsernamePassword:
						TokenType.Unknown;
	}
}
