package com.belsavik.resource;

/**
 * Defines results that can be returned by an <Input> element.
 */
public enum InputValidationResult
{
	Unspecified,
	
	/**
	 * Input returns this when no validator applies to its style.
	 */
	Success,
	
	NotSpecified,
	
	NotValid,
	
	LessThanMinimumValue,

	ServiceValidationResult,

	CustomText
}
