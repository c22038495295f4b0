/*
 * Lists the kinds of click action a list item can declare, including Unspecified and CustomText.
 */
package com.belsavik.resource;

public enum ListItemOnClick
{
	Unspecified,
	GoToUri,
	ShowMessage,
	GetInput,
	ShowLocalImageFile,
	PostToUri,
	CustomText
}
