/*
 * Holds one disclaimer's header and text from XML; either field stays null when its element is
 * absent.
 */
package com.pelrenia.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="HSADisclaimerDto") 
public class HsaDisclaimerDto implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@Element(name="Header", required = false)
	public String Header;
	@Element(name="Text", required = false)
	public String Text;

	
	
}
