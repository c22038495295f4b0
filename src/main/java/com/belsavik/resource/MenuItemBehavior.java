/*
 * Lists the four menu actions that the required Behavior element of a MenuItem can name.
 */
package com.belsavik.resource;

public enum MenuItemBehavior
{
	Help,
	Refresh,
	Logout,
	Home
}
