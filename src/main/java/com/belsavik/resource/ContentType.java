/*
 * Serializable XML holder for a single required MediaType element.
 */
package com.belsavik.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class ContentType implements Serializable{

    private static final long serialVersionUID = 1L;
    @Element
    public String MediaType;

}
