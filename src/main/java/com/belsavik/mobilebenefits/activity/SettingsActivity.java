/*
 * Settings screen that hosts a SettingsFragment. Each showScreen call sets the layout, locks
 * orientation from resources, restores the screen and swaps in a new fragment. It then configures
 * the menu controller, menu item cache and action bar, and binds the screen to the fragment.
 * Orientation locks are reapplied on configuration changes.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.FragmentTransaction;

import com.belsavik.session.MenuController;
import com.belsavik.session.MenuItemCache;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.fragment.SettingsFragment;
import com.belsavik.resource.Screen;

public class SettingsActivity extends ActivityScreen {
    /**
     * Fragment added by the last showScreen; it is null before the first call and after a failed
     * transaction.
     */
    private SettingsFragment fragment;

    @Override
    public void showScreen( Screen screen, boolean isRestoredInstance ) {
        setContentView( R.layout.activity_settings );

        // If both flags are true, portrait_only wins; if neither is set, the orientation is left
        // as is.
        if( getResources().getBoolean( R.bool.portrait_only ) ) {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }
        else if( getResources().getBoolean( R.bool.landscape_only ) ) {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        }

        restoreScreen( screen );

        // replace any previous settings fragment; on failure no fragment is kept
        if( findViewById( R.id.fragment_container ) != null ) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if( fragment != null ) {
                    transaction.remove( fragment );
                }
                fragment = new SettingsFragment();
                // replace also drops a fragment that the FragmentManager restored.
                transaction.replace( R.id.fragment_container, fragment );
                // commitAllowingStateLoss lets the commit proceed even after instance state was
                // saved, in which case the change is lost if the activity is recreated from that
                // state.
                transaction.commitAllowingStateLoss();
            }
            catch( Exception exception ) {
                exception.printStackTrace();
                // Cleared so that bindScreen is skipped below.
                fragment = null;
            }
        }
        MenuController.getInstance().setActivity( this );
        // screen.MenuItems is cached for the menu on every showScreen call, whether or not the
        // fragment transaction succeeded.
        MenuItemCache.getInstance().cacheMenuItems( screen.MenuItems );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setTitle( getString( R.string.HelpSettingsTitle ) );
        getSupportActionBar().show();

        // The commit above is scheduled rather than run at once, so the fragment may not yet be
        // attached when bindScreen is called.
        if( null != fragment ) {
            fragment.bindScreen( screen );
        }
    }

    @Override
    public void onConfigurationChanged( Configuration config ) {
        super.onConfigurationChanged( config );
        // Same resource check as showScreen, repeated after the configuration change.
        if( getResources().getBoolean( R.bool.portrait_only ) ) {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }
        else if( getResources().getBoolean( R.bool.landscape_only ) ) {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        }
    }
}
