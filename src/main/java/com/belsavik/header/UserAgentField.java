/*
 * Keys of the device details written into the user-agent header.
 */
package com.belsavik.header;

public enum UserAgentField {
	SecurityDomainAlias, Make, Model, DeviceId, EmployerAlias
}
