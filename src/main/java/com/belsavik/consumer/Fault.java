/*
 * Maps an XML fault element that requires a Detail child and ignores unknown elements.
 */
package com.belsavik.consumer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class Fault {
    @Element
    public Detail Detail;
}
