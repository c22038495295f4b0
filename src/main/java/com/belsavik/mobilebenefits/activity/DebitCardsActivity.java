/*
 * Shows the debit-card list: it inflates the shared debit-cards layout, applies any orientation
 * lock, and commits a new DebitCardsFragment into the container each time showScreen is called.
 * The Screen is passed only to restoreScreen. The action bar title comes from a string resource,
 * no menu items are cached, and the fragment gets no bindScreen call. onConfigurationChanged
 * applies the orientation lock again.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belsavik.session.MenuController;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.fragment.DebitCardsFragment;
import com.belsavik.resource.Screen;

public class DebitCardsActivity extends ActivityScreen
{
    /**
     * The fragment from the last successful transaction. A repeat call removes it, and an
     * exception sets it to null.
     */
    private DebitCardsFragment fragment;

    @Override
    public void showScreen(Screen screen, boolean isRestoredInstance)
    {
        // Must come before findViewById so that the container can be located.
        setContentView(R.layout.activity_debitcards);

        // Portrait is tested before landscape, so it takes priority when both are true.
        if (this.getResources().getBoolean(R.bool.portrait_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if (this.getResources().getBoolean(R.bool.landscape_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        restoreScreen(screen);

        // If this layout has no container, no fragment transaction is attempted.
        if (findViewById(R.id.fragment_container) != null)
        {
            try
            {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // An earlier instance is removed in the same transaction that adds the new one.
                if (fragment != null)
                {
                    fragmentTransaction.remove(fragment);
                }

                fragment = new DebitCardsFragment();

                // replace also drops a fragment that the FragmentManager restored.
                fragmentTransaction.replace(R.id.fragment_container, fragment);

                // The commit is queued rather than run at once and does not throw after state has
                // been saved.
                fragmentTransaction.commitAllowingStateLoss();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // A failed transaction leaves the field null.
                fragment = null;
            }
        }

        MenuController.getInstance().setActivity(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_debitcards));
        getSupportActionBar().show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // The orientation lock is applied again once the base class has processed the new
        // configuration.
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
