/*
 * Keys the click behaviors. ResourceHelper passes ListItem a map from each value to an
 * IListItemOnClickBehavior.
 */
package com.belsavik.resource;

public enum ListItemOnClickBehaviorType
{
	Unspecified,
	NextPage,
	MailTo,
	Tel,
	ChangePasscode,
	ContainsMediaType,
	NewReceipt,
	DownloadReceipt,
	ShowMessage,
	InputDatePicker,
	InputChooser,
	AddLinkedResource,
	ShowLocalImageFile,
	PostToUri,
	CustomText
}
