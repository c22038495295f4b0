/*
 * Enumerates the service kinds Unknown, IdpService, AuthorizationServices and ConsumerService.
 */
package com.belsavik.session;

public enum ServiceKind {
	Unknown,
	IdpService,
	AuthorizationServices,
	ConsumerService
}
