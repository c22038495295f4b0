package com.belsavik.resource;

/**
 * Defines styles for an <Input> element.
 */
public enum InputStyle
{
	/**
	* No specific style specified.
	*/
	Unspecified,
	
	/**
	* Style defined by the <DatePicker> element.
	*/
	DatePicker,
  
	/**
	* Style defined by the <TextField> element.
	*/
	TextField,
  
	/**
	* Style defined by the <Chooser> element.
	*/
	Chooser,

	/**
	* Style defined by the <LinkedResource> element.
	*/
	LinkedResource,
	
	/**
	* Custom style as string.
	*/
	CustomText
}
