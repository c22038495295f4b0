package com.belsavik.resource;

/**
 * Style text is matched against these names exactly. Anything else becomes CustomText.
 */
public enum ScreenStyle {
	// default
	List,
	// used for any style text that matches none of the other values
	CustomText,
}
