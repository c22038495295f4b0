package com.belsavik.resource;

/**
 * Defines styles that can be applied to a <Line>.
 */
public enum LineStyle
{
	/**
	 * Standard body text.
	 */
	Body,
	
	/**
	 * An element title.
	 */
	Title,
  
  /**
   * A separator.
   */
  Separator,
	
	/**
	 * Custom style as string.
	 */
	CustomText
}
