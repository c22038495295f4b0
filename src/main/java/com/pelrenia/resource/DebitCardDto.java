/*
 * Maps one DebitCardDto XML element onto public fields describing a card: its number, status,
 * dates, fee source, plan account and holder. All elements are optional.
 */
package com.pelrenia.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="DebitCardDto")
public class DebitCardDto implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * This is a primitive, so a missing CanReportLostStolen element reads as false, while missing
	 * string elements stay null.
	 */
	@Element(name="CanReportLostStolen", required = false)
	public boolean CanReportLostStolen;
	@Element(name="CardId", required = false)
	public String CardId;
	@Element(name="CardNumber", required = false)
	public String CardNumber;
	@Element(name="CardStatus", required = false)
	public String CardStatus;
	@Element(name="CreditTrans", required = false)
	public String CreditTrans;
	/**
	 * Dates arrive as raw text; nothing here parses or checks their format.
	 */
	@Element(name="EffectiveDate", required = false)
	public String EffectiveDate;
	@Element(name="ExpirationDate", required = false)
	public String ExpirationDate;
	@Element(name="FeeSource", required = false)
	public String FeeSource;
	@Element(name="MailDate", required = false)
	public String MailDate;
	@Element(name="PlanAccount", required = false)
	public String PlanAccount;
	@Element(name="ProviderAlias", required = false)
	public String ProviderAlias;
	@Element(name="CardholderName", required = false)
	public String CardholderName;
		

}
