package com.belsavik.resource;

/**
 * Defines image types that can be used within a <Line>.
 */
public enum LineImageTag
{
	/**
	 * Unknown image tag.
	 */
	Unknown,
	
	/**
	 * Phone image tag.
	 */
	Phone,
  
  /**
   * Email image tag.
   */
  Email,
  
  /**
   * Loading image tag.
   */
  Loading,
  
  /**
   * Add image tag.
   */
  Add,
  
  /**
   * Help image tag.
   */
  Help,
  
  /**
   * Chooser image tag.
   */
  Chooser,
  
  /**
   * Delete image tag.
   */
  Delete
}
