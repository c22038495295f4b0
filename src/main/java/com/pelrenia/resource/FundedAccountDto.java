/*
 * Maps one funded account from XML via Simple XML: its id, type and name, plus contribution and
 * distribution error messages, form URLs and permission flags. All elements are optional.
 */
package com.pelrenia.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="FundedAccountDto")
public class FundedAccountDto implements Serializable {
	private static final long serialVersionUID = 1L;
	

	@Element(name="AccountId", required = false)
	public String AccountId;
	@Element(name="AccountType", required = false)
	public String AccountType;
	@Element(name="ContributionErrorMessage", required = false)
	public String ContributionErrorMessage;
	@Element(name="ContributionErrorMessageType", required = false)
	public String ContributionErrorMessageType;
	@Element(name="ContributionFormUrl", required = false)
	public String ContributionFormUrl;
	@Element(name="DistributionErrorMessage", required = false)
	public String DistributionErrorMessage;
	@Element(name="DistributionErrorMessageType", required = false)
	public String DistributionErrorMessageType;
	@Element(name="DistributionFormUrl", required = false)
	public String DistributionFormUrl;
	/**
	 * These flags are primitives, so a missing element reads as false rather than null.
	 */
	@Element(name="IsHSAContributionAllowed", required = false)
	public boolean IsHSAContributionAllowed;
	@Element(name="IsHSADistributionAllowed", required = false)
	public boolean IsHSADistributionAllowed;
	@Element(name="Name", required = false)
	public String Name;
	
	/**
	 * Returns just the Name field, or null when that element was absent, so anything calling
	 * toString shows the account name.
	 */
	public String toString() {
		return Name;
	}
	
	
	

}
