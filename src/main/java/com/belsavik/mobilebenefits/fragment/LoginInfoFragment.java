/*
 * Shows the login information layout with a button that asks the host ActivityScreen to open the
 * change username and password screen, at the URI taken from ServiceUris. The button is hidden
 * when no URI is available.
 */
package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.belsavik.session.ServiceUris;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.activity.ActivityScreen;

public class LoginInfoFragment extends SherlockFragment {

	private View view;
	/**
	 * Kept from onAttach. The click handler casts it to ActivityScreen, so the host must be one.
	 */
	Activity _activity;
	
	@Override
    public void onAttach(Activity activity) {
			super.onAttach(activity);
	        _activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, 
	    ViewGroup container, Bundle savedInstanceState) {
	    view = inflater.inflate(R.layout.fragment_login_info, 
	      container, false);
	    View changeUserPassButton = view.findViewById(R.id.change_user_pass_button);
	    final Uri changeUserPassUri = ServiceUris.getInstance().getLoginInformationUri();

	    // A null URI leaves nothing to open, so the button is removed from the layout rather than
	    // left without a listener.
	    if (changeUserPassUri == null) {
	    	changeUserPassButton.setVisibility(View.GONE);
	    } else {
	    	changeUserPassButton.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View view) {
					((ActivityScreen)_activity).openScreen(changeUserPassUri, "Change Username and Password", null);
		        }
	    	});
	    }
	    
	    return view;
	}
}
