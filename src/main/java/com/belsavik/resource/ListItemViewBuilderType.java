/*
 * Enumerates the view builder types, from Actions and Lines to the input kinds.
 */
package com.belsavik.resource;

public enum ListItemViewBuilderType
{
	Unspecified,
	Actions,
	Lines,
	HtmlContent,
	TextFieldInput,
	DatePickerInput,
	ChooserInput,
	CustomText
}
