/*
 * Shows the login information screen. showScreen sets the layout, applies any orientation lock
 * from the portrait_only and landscape_only resources and restores the screen. It then commits a
 * new LoginInfoFragment into fragment_container when the layout has one, but does not bind the
 * screen to that fragment. Finally it registers with MenuController and shows the action bar with
 * up navigation and an empty title. onConfigurationChanged reapplies the same orientation lock.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.FragmentTransaction;

import com.belsavik.session.MenuController;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.fragment.LoginInfoFragment;
import com.belsavik.resource.Screen;

public class LoginInfoActivity extends ActivityScreen
{
	// UI overriding
	@Override
	public void showScreen(Screen viewToDisplay, boolean isRestoredInstance)
	{
		setContentView(R.layout.activity_login_info);

		// portrait_only is tested first, so it wins if both flags are set; with neither flag set,
		// the requested orientation stays as it was.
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
				if(null != loginInfoFragment)
				{
					fragmentTransaction.remove(loginInfoFragment);
				}

				loginInfoFragment = new LoginInfoFragment();
				// replace also drops a fragment that the FragmentManager restored.
				fragmentTransaction.replace(R.id.fragment_container, loginInfoFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				// Clearing the field keeps the next showScreen from removing a fragment whose
				// commit threw.
				loginInfoFragment = null;
			}
		}

		MenuController.getInstance().setActivity(this);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("");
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
	private LoginInfoFragment loginInfoFragment;
}
