/*
 * Holds a mailing address that Simple XML maps element by element onto public string fields of the
 * AddressDto root.
 */
package com.pelrenia.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="AddressDto")
public class AddressDto implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Every element is optional, so a missing line or code leaves that field null.
	 * serialVersionUID is pinned at 1 for Java serialization.
	 */
	@Element(name="AddressLine1", required = false)
	public String AddressLine1;
	@Element(name="AddressLine2", required = false)
	public String AddressLine2;
	@Element(name="AddressLine3", required = false)
	public String AddressLine3;
	@Element(name="AddressLine4", required = false)
	public String AddressLine4;
	@Element(name="City", required = false)
	public String City;
	@Element(name="CountryCode", required = false)
	public String CountryCode;
	@Element(name="FullName", required = false)
	public String FullName;
	@Element(name="StateCode", required = false)
	public String StateCode;
	@Element(name="ZipCode", required = false)
	public String ZipCode;
		
}
