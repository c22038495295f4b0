/*
 * Names the kinds of credential a UserCredential may carry, including Unknown.
 */
package com.belsavik.auth.types;

public enum TokenType {
	Unknown,
	UsernamePassword,
	TicketPin,
	IdpToken,
	AccessToken;
}
