/*
 * Groups the accounts an HSA transaction can draw from or pay into, the funded accounts, the
 * success and error messages for each direction, and whether contributions and distributions are
 * allowed. Simple XML fills each list using its element type.
 */
package com.pelrenia.resource;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="HSATransactionAccountsDto") 
public class HsaTransactionAccountsDto implements Serializable {
	private static final long serialVersionUID = 1L;
	

	/**
	 * A missing list element leaves the field null rather than an empty list.
	 */
	@ElementList(name="ContributionFromAccounts", required = false)
	public List<HsaContributionAccountDto> ContributionFromAccounts;
	@ElementList(name="DistributionToAccounts", required = false)
	public List<HsaDistributionAccountDto> DistributionToAccounts;
	@ElementList(name="FundedAccounts", required = false)
	public List<FundedAccountDto> FundedAccounts;
	@Element(name="HsaContributionErrorMessage", required = false)
	public String HsaContributionErrorMessage;
	@Element(name="HsaContributionSuccessMessage", required = false)
	public String HsaContributionSuccessMessage;
	@Element(name="HsaDistributionErrorMessage", required = false)
	public String HsaDistributionErrorMessage;
	@Element(name="HsaDistributionSuccessMessage", required = false)
	public String HsaDistributionSuccessMessage;
	/**
	 * Missing flags read as false, because the fields are primitives.
	 */
	@Element(name="IsHSAContributionAllowed", required = false)
	public boolean IsHSAContributionAllowed;
	@Element(name="IsHSADistributionAllowed", required = false)
	public boolean IsHSADistributionAllowed;


		
}
