/*
 * Builds an HTTP header named lh1-mobile-credentials whose value lists a credential's secret and
 * username as key:value pairs joined by semicolons. Instances come only from fromCredentials,
 * which fills the entry map. The value is rebuilt from that map on every getValue call.
 */
package com.belsavik.header;

import com.belsavik.auth.types.UserCredential;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.message.BasicHeader;

public class CredentialsHeader implements Header {
	private final String headerName = "lh1-mobile-credentials";
	private Map<CredentialKind, String> entries;

	private CredentialsHeader() {
	}

	public static CredentialsHeader fromCredentials(UserCredential credential) {
		Map<CredentialKind, String> entries = collectValues(credential);
		CredentialsHeader credentialsHeader = new CredentialsHeader();
		credentialsHeader.setValues(entries);
		return credentialsHeader;
	}

	private static Map<CredentialKind, String> collectValues(UserCredential credential) {
		// collect required fields
		Map<CredentialKind, String> entries = new HashMap<CredentialKind, String>();
		
		// The secret is sent under Pin and username under Ticket.
		entries.put(CredentialKind.Pin, credential.secret);
		entries.put(CredentialKind.Ticket, credential.username);
		return entries;
	}

	public void setValues(Map<CredentialKind, String> entries) {
		this.entries = entries;
	}

	@Override
	public HeaderElement[] getElements() {
		// Builds a BasicHeader from the current name and value so that its parser splits the value
		// into elements.
		return new BasicHeader(this.getName(), this.getValue()).getElements();
	}

	@Override
	public String getName() {
		return this.headerName;
	}

	@Override
	public String getValue() {
		return toString();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		boolean isFirst = true;
		// A HashMap has no fixed iteration order, so Pin may come before or after Ticket, for
		// example Pin:s; Ticket:u. A null value prints as null.
		for (Map.Entry<CredentialKind, String> entry : this.entries.entrySet()) {

			String format = isFirst ? "%s:%s" : "; %s:%s";
			builder.append(String.format(format, entry.getKey(), entry.getValue()));

			isFirst = false;
		}
		return builder.toString();
	}
}
