/*
 * Enumerates the list display styles: Normal, Paged or CustomText.
 */
package com.belsavik.resource;

public enum ListStyle
{
	Normal,
	Paged,
	CustomText
}
