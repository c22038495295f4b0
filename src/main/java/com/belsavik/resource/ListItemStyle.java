/*
 * Styles a list item. ResourceQuery finds and removes items by these values.
 */
package com.belsavik.resource;

public enum ListItemStyle 
{
	Normal,
	NextPage,
	CustomText
}
