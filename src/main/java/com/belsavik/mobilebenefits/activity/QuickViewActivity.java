/*
 * Shows the QuickView screen. showScreen sets the activity_quickview layout, applies any
 * orientation lock from boolean resources, restores the screen, and commits a new
 * QuickViewFragment into fragment_container when the layout has one, without binding the screen to
 * it. It then registers with MenuController and shows the action bar with up navigation and the
 * quickview title string. onConfigurationChanged reapplies the orientation lock.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.FragmentTransaction;

import com.belsavik.session.MenuController;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.fragment.QuickViewFragment;
import com.belsavik.resource.Screen;

public class QuickViewActivity extends ActivityScreen
{
	// UI overriding
	@Override
	public void showScreen(Screen viewToDisplay, boolean isRestoredInstance)
	{
		setContentView(R.layout.activity_quickview);

		// portrait_only is tested first and wins if both flags are set; with neither flag set, the
		// orientation request is left unchanged.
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
				if(null != quickViewFragment)
				{
					fragmentTransaction.remove(quickViewFragment);
				}

				quickViewFragment = new QuickViewFragment();
				// replace also drops a fragment that the FragmentManager restored.
				fragmentTransaction.replace(R.id.fragment_container, quickViewFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				// Clearing the field after a failed commit keeps the next showScreen from removing
				// a fragment that was never added.
				quickViewFragment = null;
			}
		}

		MenuController.getInstance().setActivity(this);

		// update the UI
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.quickview));
		getSupportActionBar().show();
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
	private QuickViewFragment quickViewFragment;
}
