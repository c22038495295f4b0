/*
 * Holds the two optional sub-bundles of authentication data that Simple XML reads from an
 * AuthInfoBundle element, binding each one through an annotated getter and setter.
 */
package com.belsavik.consumer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "AuthInfoBundle")
public class AuthInfoBundle {
	
	private LoginInformationBundle _LoginInformationBundle;
	private SecurityQuestionsBundle _SecurityQuestionsBundle;

	/**
	 * The getter and setter carry the same element name and required flag, and Simple XML pairs
	 * them by that name, so changing one without the other breaks the binding.
	 */
	@Element(name = "LoginInformationBundle", required = false)
	public LoginInformationBundle getLoginInformationBundle() {
		return _LoginInformationBundle;
	}

	@Element(name = "SecurityQuestionsBundle", required = false)
	public SecurityQuestionsBundle getSecurityQuestionsBundle() {
		return _SecurityQuestionsBundle;
	}

	@Element(name = "LoginInformationBundle", required = false)
	public void setLoginInformationBundle(LoginInformationBundle value) {
		this._LoginInformationBundle = value;
	}

	@Element(name = "SecurityQuestionsBundle", required = false)
	public void setSecurityQuestionsBundle(SecurityQuestionsBundle value) {
		this._SecurityQuestionsBundle = value;
	}


}
