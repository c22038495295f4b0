/*
 * Shows the message center screen, reusing the settings layout. showScreen applies any orientation
 * lock from boolean resources, restores the screen, commits a new MessageCenterFragment into
 * fragment_container when the layout has one, registers with MenuController and caches the
 * screen's menu items. After the action bar gets up navigation and its title, the fragment is
 * bound to the screen. onConfigurationChanged reapplies the orientation lock.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.FragmentTransaction;

import com.belsavik.session.MenuController;
import com.belsavik.session.MenuItemCache;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.fragment.MessageCenterFragment;
import com.belsavik.resource.Screen;

public class MessageCenterActivity extends ActivityScreen
{
	// UI overriding

	@Override
	public void showScreen(Screen viewToDisplay, boolean isRestoredInstance)
	{
		setContentView(R.layout.activity_settings);

		if(getResources().getBoolean(R.bool.portrait_only))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(getResources().getBoolean(R.bool.landscape_only))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		restoreScreen(viewToDisplay);

		// if the fragment_container FrameLayout exists, put the fragment into it
		if(null != findViewById(R.id.fragment_container))
		{
			try
			{
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

				// if the fragment has been created already, release the reference
				if(null != messageCenterFragment)
				{
					fragmentTransaction.remove(messageCenterFragment);
				}

				messageCenterFragment = new MessageCenterFragment();
				// replace also drops a fragment that the FragmentManager restored.
				fragmentTransaction.replace(R.id.fragment_container, messageCenterFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				// A null field skips both the remove on the next showScreen and the bindScreen
				// call below.
				messageCenterFragment = null;
			}
		}

		MenuController.getInstance().setActivity(this);

		// A null screen leaves the menu item cache as it was.
		if(null != viewToDisplay)
		{
			// cache the screen's menu items
			MenuItemCache.getInstance().cacheMenuItems(viewToDisplay.MenuItems);
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Message Center");
		getSupportActionBar().show();

		// When the layout has no fragment_container, the field still holds the fragment from an
		// earlier call, and that older fragment is the one bound here.
		if(null != messageCenterFragment)
		{
			messageCenterFragment.bindScreen(viewToDisplay);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if(getResources().getBoolean(R.bool.portrait_only))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(getResources().getBoolean(R.bool.landscape_only))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	// UI
	private MessageCenterFragment messageCenterFragment;
}
