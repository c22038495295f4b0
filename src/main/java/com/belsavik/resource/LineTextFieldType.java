package com.belsavik.resource;

/**
 * Defines types of TextField <Input> elements that can be used within a <Line>.
 */
public enum LineTextFieldType
{
  /**
   * Unknown type.
   */
  Unspecified,
  
  /**
   * Parameter name of the text field.
   */
  Name,
  
  /**
   * Value of the text field.
   */
  Value,

  /**
   * Custom text field type for string.
   */
  CustomText
}
