package com.belsavik.resource;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Defines a name-value pair.
 */
@Root(name = "KeyValuePair")
public class KeyValuePair
{
  /**
   * Both elements are required, so reading XML that lacks either one fails. Create accepts any
   * values.
   */
  @Element(required = true)
  public String Key;
  
  @Element(required = true)
  public String Value;
  
  // Method to facilitate creating new KeyValuePair instances.
  public static KeyValuePair Create(String key, String value)
  {
	KeyValuePair keyValuePair = new KeyValuePair();
	keyValuePair.Key = key;
	keyValuePair.Value = value;
	return keyValuePair;
  }
}
