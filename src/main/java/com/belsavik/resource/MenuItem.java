/*
 * Binds a MenuItem XML element to a required Behavior and an optional ScreenTitle and Uri. Simple
 * XML fills these public fields, and the empty constructor lets it create the object first.
 */
package com.belsavik.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "MenuItem")
public class MenuItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	@Element(required = true)
	public MenuItemBehavior Behavior;
    
	@Element(required = false)
	public String ScreenTitle;
	
	@Element(required = false)
	public String Uri;
	
	public MenuItem()
	{
	}
}
