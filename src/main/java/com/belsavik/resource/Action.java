/*
 * XML element for an action with a required Behavior and Name and an optional Uri. The Uri element
 * goes through the getter and setter pair into _Uri, and getUri parses that text through
 * ResourceHelper.
 */
package com.belsavik.resource;

import android.net.Uri;
import android.view.View;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Action")
public class Action implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Transient and without an XML annotation, so a listener set here is never written out.
     */
    public transient View.OnClickListener onClickListener;
    @Element(required = true)
    public String Behavior;
    @Element(required = true)
	public String Name;
	public String _Uri;

	public Uri getUri() {
		return ResourceHelper.parseUri(getUriAsText());
	}

	@Element(name = "Uri", required = false)
	public String getUriAsText() {
		return _Uri;
	}

	@Element(name = "Uri", required = false)
	public void setUriAsText(String uriText) {
		_Uri = uriText;
	}
}
