/*
 * Shows the expenses screen. It inflates the layout, applies any orientation lock, caches menu
 * items and sets the action bar from the Screen, and then commits a new ExpensesFragment into the
 * container. The isRestoredInstance flag is not consulted, so a new fragment is built and swapped
 * in even after restoration. The fragment field carries the new instance to bindScreen, and when
 * the transaction throws, the field is set to null and binding is skipped.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belsavik.session.MenuController;
import com.belsavik.session.MenuItemCache;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.fragment.ExpensesFragment;
import com.belsavik.resource.Screen;

public class ExpensesActivity extends ActivityScreen
{
    /**
     * Visible within the package. On a repeat call, the previous value is removed from the
     * container.
     */
    ExpensesFragment fragment;

    @Override
    public void showScreen(Screen screen, boolean isRestoredInstance)
    {
        // Must come first because findViewById below looks for the container in this layout.
        setContentView(R.layout.activity_expenses);

        // When both flags are set, portrait takes priority. When neither is set, no orientation is
        // requested.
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

        // Without the container, nothing is committed and the field keeps its earlier value.
        if (findViewById(R.id.fragment_container) != null)
        {
            try
            {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // The old fragment is removed in the same transaction that adds the new one.
                if (fragment != null)
                {
                    fragmentTransaction.remove(fragment);
                }

                fragment = new ExpensesFragment();
                // replace also drops a fragment that the FragmentManager restored.
                fragmentTransaction.replace(R.id.fragment_container, fragment);
                // The commit is queued rather than run at once and does not throw if state was
                // already saved.
                fragmentTransaction.commitAllowingStateLoss();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // A null field makes the bindScreen step below do nothing.
                fragment = null;
            }
        }

        if (fragment != null)
        {
            fragment.bindScreen(screen);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // After the base class handles the change, the orientation lock is applied again.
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
