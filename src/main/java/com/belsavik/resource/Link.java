package com.belsavik.resource;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Link defines the properties of a link elements.
 */
public class Link implements Serializable {
  /**
   * All fields are optional in XML. UriContentTypes starts as an empty list rather than null.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Uri specifies the ACCESS uri for link.
   */
  @Element(name = "Uri", required = false)
  public String Uri;
  
  /**
   * UriContentTypes defines a collection of recognized contents types 
   * of the associated Uri.
   */
  @ElementList(required = false)
  public ArrayList<ContentType> UriContentTypes = new ArrayList<ContentType>();

  /**
   * ScreenTitle provides a way to specify the screen title of link dynamically.
   */
  @Element(name = "ScreenTitle", required = false) 
  public String ScreenTitle;
}
