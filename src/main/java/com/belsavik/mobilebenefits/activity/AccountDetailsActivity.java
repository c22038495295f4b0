/*
 * Shows an account-details screen by inflating its layout, applying any orientation lock from
 * boolean resources, and putting a new AccountDetailsFragment into the container each time
 * showScreen runs. The Screen passed in goes first to restoreScreen, then to the menu singletons
 * and the action bar title, and last to the fragment through bindScreen. The fragment field ties
 * these steps together: each call replaces it, a transaction that throws sets it to null, and
 * bindScreen runs only on a non-null fragment. onConfigurationChanged applies the same orientation
 * lock again.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belsavik.session.MenuController;
import com.belsavik.session.MenuItemCache;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.fragment.AccountDetailsFragment;
import com.belsavik.resource.Screen;

public class AccountDetailsActivity extends ActivityScreen
{
    /**
     * The current fragment. It is null before the first successful transaction and again after one
     * that threw.
     */
    private AccountDetailsFragment fragment;

    @Override
    public void showScreen(Screen screen, boolean isRestoredInstance)
    {
        // This has to come first, because findViewById below only finds the container once this
        // layout is set.
        setContentView(R.layout.activity_account_details);

        // Portrait is checked first, so portrait wins when both flags are true. When neither flag
        // is set, no orientation is requested.
        if (getResources().getBoolean(R.bool.portrait_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if (getResources().getBoolean(R.bool.landscape_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        restoreScreen(screen);

        // If this layout has no container, fragment setup is skipped and the field keeps its
        // earlier value.
        if (findViewById(R.id.fragment_container) != null)
        {
            try
            {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // On a repeat call, the old instance is removed in the same transaction that adds
                // the new one.
                if (fragment != null)
                {
                    fragmentTransaction.remove(fragment);
                }

                fragment = new AccountDetailsFragment();

                // replace also drops a fragment that the FragmentManager restored.
                fragmentTransaction.replace(R.id.fragment_container, fragment);

                // The transaction is queued rather than run at once, and this commit does not
                // throw if state was already saved.
                fragmentTransaction.commitAllowingStateLoss();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // Setting the field to null makes the bind step below skip a fragment that was
                // never added.
                fragment = null;
            }
        }

        MenuController.getInstance().setActivity(this);
        MenuItemCache.getInstance().cacheMenuItems(screen.MenuItems);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(screen.Title);
        getSupportActionBar().show();

        if (fragment != null)
        {
            fragment.bindScreen(screen);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // After the base handling, the orientation lock is applied again, with portrait still
        // taking priority.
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
