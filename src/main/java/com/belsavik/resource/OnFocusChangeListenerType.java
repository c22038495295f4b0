/*
 * Keys the focus-change listener map that ResourceHelper passes to each list item.
 */
package com.belsavik.resource;

public enum OnFocusChangeListenerType
{
	Unspecified,
	ClaimOptionsDescriptionTextField,
	CustomText
}
