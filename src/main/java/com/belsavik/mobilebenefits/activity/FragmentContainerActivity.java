/*
 * Base for activities that host one fragment in R.id.fragment_container. A subclass supplies the
 * fragment through createFragment and calls initialize, which locks the orientation from resource
 * flags and adds the fragment using the chosen FragmentStrategy. The title resource passed to
 * initialize is applied to the action bar on every resume, so initialize must run before the first
 * onResume.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belsavik.session.MenuController;
import com.belsavik.mobilebenefits.R;

public abstract class FragmentContainerActivity extends BaseNonLoginActivity {

    private int titleResId;
    /**
     * Read once by setupFragment during initialize, so changing it afterwards does not affect the
     * fragment already added.
     */
    FragmentStrategy fragmentStrategy = FragmentStrategy.Google;

    private void setActionBarTitle(int titleResId) {
        MenuController.getInstance().setActivity(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(titleResId));
        getSupportActionBar().show();
    }

    private void setupFragment(Bundle savedInstanceState) {
        switch (fragmentStrategy){
            case Google:
                addFragmentOnCreate(savedInstanceState);
                break;
            case StackOverflow:
                addFragmentIfAbsent();
                break;
        }
    }

    /**
     * Portrait wins when both flags are true; with neither set, the requested orientation is left
     * unchanged. This runs again on every configuration change.
     */
    private void applyOrientation() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (getResources().getBoolean(R.bool.landscape_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Adds only on a fresh start, because after recreation the fragment manager restores the old
     * fragment itself and adding again would put a second one in the container. Without the
     * container view nothing is added.
     */
    private void addFragmentOnCreate(Bundle savedInstanceState) {
        if (findViewById(R.id.fragment_container) != null) {

            if (savedInstanceState == null) {
                Fragment fragmentFirst = createFragment();

                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, fragmentFirst).commit();

            }
        }
    }

    /**
     * Checks the container for an existing fragment instead of the saved state bundle, and adds
     * one only when none is present.
     */
    private void addFragmentIfAbsent() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            FragmentTransaction transaction = fm.beginTransaction();
            fragment = createFragment();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }

    abstract protected Fragment createFragment();

    protected void initialize(Bundle savedInstanceState, int titleResId) {
        applyOrientation();
        setupFragment(savedInstanceState);
        this.titleResId = titleResId;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setActionBarTitle(titleResId);
    }
}
