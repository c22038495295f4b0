package com.belsavik.mobilebenefits.activity;

import com.actionbarsherlock.view.Menu;

/**
 * Returning false from onCreateOptionsMenu keeps the options menu from showing on this screen.
 */
public class PreLoginActivity extends ActivityScreen
{
	// platform menu overriding
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// disables the options menu
		return false;
	}
}
