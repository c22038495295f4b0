/*
 * Wraps the XML list of debit cards under DebitCards; if that element is absent, the list stays
 * null rather than empty.
 */
package com.pelrenia.resource;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="DebitCardCollectionDto")
public class DebitCardCollectionDto implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@ElementList(name="DebitCards", required = false)
	public List<DebitCardDto> DebitCards; 
	

}
