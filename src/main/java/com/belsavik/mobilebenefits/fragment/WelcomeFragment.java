/*
 * Shows the static welcome layout; onCreateView only inflates fragment_welcome and keeps the view,
 * with no data or callbacks.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.belsavik.mobilebenefits.R;

public class WelcomeFragment extends SherlockFragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_welcome, container, false);
        return view;
    }

}
