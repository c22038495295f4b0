/*
 * Maps a workflow element from XML: screen title, text, message, URI text and a content kind.
 * Content follows the known-name-or-CustomText pattern but writes nothing while Unspecified. The
 * URI is kept as text and parsed into an Android Uri on each getUri call.
 */
package com.belsavik.resource;

import android.net.Uri;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Workflow")
public class Workflow implements Serializable {
	private static final long serialVersionUID = 1L;
	
	// content
	private WorkflowContent _Content = WorkflowContent.Unspecified;
	private String _ContentAsText;
	
	@Element(required = false)
	public String ScreenTitle;

	/**
	 * Placeholder returned by getText until the XML or a caller supplies text.
	 */
	private String _Text = "{Plan Name}";

	@Element(name = "Text", required = false)
	public String getText() {
		return _Text;
	}

	// dynamic setter
	@Element(name = "Text", required = false)
	public void setText(String value) {
		_Text = value; 
	}
	
	private String _Uri;
	
	@Element(name = "Uri", required = false)
	public String getUriAsText() {
		return _Uri ;
	}

	// dynamic setter
	@Element(name = "Uri", required = false)
	public void setUriAsText(String value) {
		_Uri = value; 
	}
	
	public Uri getUri() {
		return ResourceHelper.parseUri(getUriAsText());
	}	

	private String _message;

	@Element(name = "Message", required = false)
	public String getMessage() {
		return _message;
	}

	@Element(name = "Message", required = false)
	public void setMessage(String value) { 
		_message = value; 
	}
	
	public Workflow() {
		
	}
	
	public WorkflowContent getContent() {
		return _Content;
	}

	// element name = "Content"
	@Element(name = "Content", required = false)
	public String getContentAsText() {
		// Unspecified gives null, so the default content is left out rather than written as its
		// name.
		return WorkflowContent.Unspecified == _Content ? null : 
			WorkflowContent.CustomText == _Content ? _ContentAsText : _Content.toString();
	}	
	
	public void setContent(WorkflowContent content) {
		_Content = content;
		// Passing CustomText keeps the previously stored text.
		if (WorkflowContent.CustomText != content) {
			_ContentAsText = _Content.toString();
		}
	}

	// element name = "Content"
	@Element(name = "Content", required = false)
	public void setContentAsText(String content) {
		try {
			// Exact, case-sensitive name match; anything else, null included, becomes CustomText
			// with the raw text kept.
			_Content = Enum.valueOf(WorkflowContent.class, content);
			_ContentAsText = _Content.toString();
		}
		catch (Exception e) {
			_ContentAsText = content;
			_Content = WorkflowContent.CustomText;
		}
	}
}
