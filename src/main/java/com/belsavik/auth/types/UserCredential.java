package com.belsavik.auth.types;

import java.io.Serializable;

public class UserCredential implements Serializable {
	
	public TokenType type;
	public String username;
	public String displayName;
	
	public UserCredential(TokenType type, String username, String displayName) {
		super();
		this.type = type;
		this.username = username;
		this.displayName = displayName;
	}
	
	public String withDomain(String domain) {
		String retVal = String.format("%s\\%s", domain, username);
		return retVal;
	}
}
