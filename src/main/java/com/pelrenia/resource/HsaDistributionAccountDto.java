/*
 * Maps one account that an HSA distribution can go to, with its error text and an IsUsable flag,
 * from XML via Simple XML.
 */
package com.pelrenia.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="HSADistributionAccountDto") 
public class HsaDistributionAccountDto implements Serializable {
	private static final long serialVersionUID = 1L;
	

	@Element(name="AccountId", required = false)
	public String AccountId;
	@Element(name="AccountType", required = false)
	public String AccountType;
	@Element(name="ErrorMessage", required = false)
	public String ErrorMessage;
	@Element(name="ErrorMessageType", required = false)
	public String ErrorMessageType;
	@Element(name="IsUsable", required = false)
	public boolean IsUsable;
	@Element(name="Name", required = false)
	public String Name;
	
	/**
	 * Returns only Name, or null if it was absent; a missing IsUsable element reads as false.
	 */
	public String toString() {
		return Name;
	}
	
	
}
