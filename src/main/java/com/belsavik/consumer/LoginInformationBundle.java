/*
 * Simple XML root element LoginInformationBundle holding one optional Screen, which is read and
 * written through the annotated getter and setter pair.
 */
package com.belsavik.consumer;

import com.belsavik.resource.Screen;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="LoginInformationBundle")
public class LoginInformationBundle {
    private Screen _Screen;
    
	@Element(name="Screen", required=false)
	public Screen getScreen() { return _Screen; }
	@Element(name="Screen", required=false)
	public void setScreen(Screen value) { _Screen = value; }
}
