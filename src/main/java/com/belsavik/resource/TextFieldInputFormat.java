package com.belsavik.resource;

/**
 * Format text is matched against these names exactly. Anything else becomes CustomText.
 */
public enum TextFieldInputFormat {
	// default
	Unspecified, 
	Text,
	Currency,
	Integer,
	Password,
	// used for any format text that matches none of the other values
	CustomText,
}
