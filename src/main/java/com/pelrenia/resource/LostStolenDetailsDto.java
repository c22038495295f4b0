/*
 * Holds the lost or stolen card report details read from XML: messages, the fee as text, the
 * affected card and the shipping address.
 */
package com.pelrenia.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="LostStolenDetailsDto")
public class LostStolenDetailsDto implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@Element(name="AddressMessage", required = false)
	public String AddressMessage;
	@Element(name="ConfirmationMessage", required = false)
	public String ConfirmationMessage;
	/**
	 * A nested element parsed into DebitCardDto, as ShippingAddress is into AddressDto; either
	 * stays null when absent.
	 */
	@Element(name="DebitCard", required = false)
	public DebitCardDto DebitCard;
	@Element(name="FraudMessage", required = false)
	public String FraudMessage;
	@Element(name="IssuanceFee", required = false)
	public String IssuanceFee;
	@Element(name="ShippingAddress", required = false)
	public AddressDto ShippingAddress;


}
