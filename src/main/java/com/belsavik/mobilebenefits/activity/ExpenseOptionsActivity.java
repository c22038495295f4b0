/*
 * Shows expense options. It inflates the layout, applies any orientation lock, caches the Screen's
 * menu items and sets the action bar title from the Screen, and only then gets its fragment. On a
 * restored instance it uses the ExpenseOptionsFragment that the FragmentManager put back in the
 * container. Otherwise it creates and commits a new one. Whichever fragment results is stored in
 * the field and, when it is not null, receives the Screen through bindScreen.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belsavik.session.MenuController;
import com.belsavik.session.MenuItemCache;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.fragment.ExpenseOptionsFragment;
import com.belsavik.resource.Screen;

public class ExpenseOptionsActivity extends ActivityScreen
{
    /**
     * Visible within the package. It holds the fragment produced by either the restore branch or
     * the create branch.
     */
    ExpenseOptionsFragment fragment;

    @Override
    public void showScreen(Screen screen, boolean isRestoredInstance)
    {
        setContentView(R.layout.activity_expense_options);

        // Portrait is checked first, so it wins when both flags are set.
        if (this.getResources().getBoolean(R.bool.portrait_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if (this.getResources().getBoolean(R.bool.landscape_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        restoreScreen(screen);

        MenuController.getInstance().setActivity(this);
        MenuItemCache.getInstance().cacheMenuItems(screen.MenuItems);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(screen.Title);
        getSupportActionBar().show();

        // When restored, the existing fragment keeps its saved state and no new instance is built.
        if (isRestoredInstance)
        {
            // Returns null if the container is empty, which skips binding. A fragment of another
            // class in the container would make this cast throw ClassCastException.
            fragment = (ExpenseOptionsFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        else
        {
            // If the layout has no container, the field keeps its previous value.
            if (findViewById(R.id.fragment_container) != null)
            {
                try
                {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    if (fragment != null)
                    {
                        fragmentTransaction.remove(fragment);
                    }

                    fragment = new ExpenseOptionsFragment();
                    // replace also drops a fragment that the FragmentManager restored.
                    fragmentTransaction.replace(R.id.fragment_container, fragment);
                    // The commit is queued rather than run at once, and it does not throw if state
                    // was already saved.
                    fragmentTransaction.commitAllowingStateLoss();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    // A failed transaction means there is no fragment to bind below.
                    fragment = null;
                }
            }
        }

        // Both branches meet here, and only a non-null fragment is given the Screen.
        if (fragment != null)
        {
            fragment.bindScreen(screen);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Once the base class has processed the change, the orientation lock is applied again.
        super.onConfigurationChanged(newConfig);

        if (this.getResources().getBoolean(R.bool.portrait_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if (this.getResources().getBoolean(R.bool.landscape_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
