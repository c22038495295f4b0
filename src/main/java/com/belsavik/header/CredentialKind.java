/*
 * Keys of the entries written into the mobile credentials header.
 */
package com.belsavik.header;

public enum CredentialKind {
	Pin, Ticket
}
