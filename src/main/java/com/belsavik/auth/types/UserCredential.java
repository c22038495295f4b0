/*
 * Bundles a token type, a username and a secret into one serializable credential.
 */
package com.belsavik.auth.types;

import java.io.Serializable;

public class UserCredential implements Serializable {
	
	public TokenType type;
	public String username;
	public String secret;
	
	public UserCredential(TokenType type, String username, String secret) {
		super();
		this.type = type;
		this.username = username;
		this.secret = secret;
	}
	
	public String withDomain(String domain) {
		return String.format("%s\\%s", domain, username);
	}
}
