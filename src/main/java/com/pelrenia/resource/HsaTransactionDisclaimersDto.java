/*
 * Holds the list of disclaimers shown for an HSA transaction and the URL to submit to; missing
 * elements leave null fields.
 */
package com.pelrenia.resource;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="HSATransactionDisclaimersDto") 
public class HsaTransactionDisclaimersDto implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@ElementList(name="Disclaimers", required = false)
	public List<HsaDisclaimerDto> Disclaimers;
	@Element(name="SubmitUrl", required = false)
	public String SubmitUrl;

	
}
