/*
 * Shows the OneMe screen, reusing the settings layout. showScreen applies any orientation lock
 * from the portrait_only and landscape_only resources, restores the screen, commits a new
 * OneMeFragment into fragment_container when the layout has one, and registers with
 * MenuController. It then shows the action bar with up navigation and the action_1me title. The
 * fragment is not bound to the screen here. onConfigurationChanged reapplies the same orientation
 * lock.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.FragmentTransaction;

import com.belsavik.session.MenuController;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.fragment.OneMeFragment;
import com.belsavik.resource.Screen;

public class OneMeActivity extends ActivityScreen
{
	// UI overriding
	@Override
	public void showScreen(Screen viewToDisplay, boolean isRestoredInstance)
	{
		setContentView(R.layout.activity_settings);

		// With both flags set, portrait wins because it is tested first; with neither, no
		// orientation is requested.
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
				if(null != oneMeFragment)
				{
					fragmentTransaction.remove(oneMeFragment);
				}

				oneMeFragment = new OneMeFragment();
				// replace also drops a fragment that the FragmentManager restored.
				fragmentTransaction.replace(R.id.fragment_container, oneMeFragment);
				// commitAllowingStateLoss still commits after the activity's state has been saved,
				// at the cost that the change may be lost if the activity is restored.
				fragmentTransaction.commitAllowingStateLoss();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				oneMeFragment = null;
			}
		}

		MenuController.getInstance().setActivity(this);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.action_1me));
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
	private OneMeFragment oneMeFragment;
}
