/*
 * Holds an optional Title and Text pair that Simple XML binds to elements of those names. The Text
 * setter removes each literal "null" that comes right before a newline, so "A null\nB" is stored
 * as "A \nB".
 */
package com.belsavik.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class ListItemMessage implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private String _Text;
    private String _Title;
    
	public ListItemMessage()
	{
	}
	
    /**
     * replaceAll takes a regex, but "null\n" has no special characters, so it matches only that
     * exact text. For example, "x\nnull\ny" becomes "x\n\ny".
     */
    public static String getStringWithCRLFLineEndingsFixed(String text)
    {
    	// Removes the "null" text that appears in front of "\n" line endings.
        return text.replaceAll("null\n", "\n");
    }

	@Element(required = false, name = "Text")
    public String getText()
    {
        return _Text;
    }
    
	@Element(required = false, name = "Title")
    public String getTitle() { return _Title; }
    
	@Element(required = false, name = "Text")
    public void setText(String text) { _Text = getStringWithCRLFLineEndingsFixed(text); }
    
	@Element(required = false, name = "Title")
    public void setTitle(String title) { _Title = title; }
}
