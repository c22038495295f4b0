/*
 * Lists the sign-in flows a login can use, both legacy and current.
 */
package com.belsavik.auth.types;

public enum LoginMethod {
	UsernamePasswordLegacy,
	TicketPinLegacy,
	RsaIdpWebview,
	RsaIdpNative,
	TicketPin,
	UsernamePassword;
}
