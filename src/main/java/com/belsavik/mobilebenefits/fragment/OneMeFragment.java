/*
 * Builds the account screen. It shows the last login message and the consumer's name from the
 * stored login result, and sets up buttons for documents, debit cards and login information. Each
 * button calls back into the host ActivityScreen. The debit card and login information buttons are
 * hidden when ServiceUris has no matching URI, and the documents button is always shown.
 */
package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.core.session.LoginResultStore;
import com.belsavik.session.ServiceUris;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.resource.ViewType;

public class OneMeFragment extends SherlockFragment {

	private View view;
	/**
	 * Set in onAttach and cast to ActivityScreen in every click handler, so the host must be an
	 * ActivityScreen.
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
	    view = inflater.inflate(R.layout.fragment_oneme, container, false);
	    
	    TextView loginName = (TextView) view.findViewById(R.id.login_name);
	    TextView lastLogin = (TextView) view.findViewById(R.id.last_login);

	    ConsumerLoginResult lastLoginResult = LoginResultStore.getInstance().getLastLoginResult();
	    
		// With no stored login result, both text views keep whatever the layout gives them.
		if (lastLoginResult != null) {
			lastLogin.setText(lastLoginResult.getLastLoginDisplayMessage());
			
		    String lastLoginName = lastLoginResult.getConsumerFullName();
		    // A null or empty name hides the view instead of showing a blank line.
		    if ((lastLoginName == null) || (lastLoginName.length() == 0)) {
		    	loginName.setVisibility(View.GONE);
		    } else {
		    	loginName.setText(lastLoginName);
		    }
		}
		
		TextView docsButton = (TextView) view.findViewById(R.id.button_docs);
		docsButton.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View view) {
				 ((ActivityScreen)_activity).openDocuments();
		     }
		});
		
		View debitCardButton = view.findViewById(R.id.button_debit_card);
		// Only whether the URI exists is checked here. The click passes a null URI and the
		// DebitCardList view type to openScreen.
		if (ServiceUris.getInstance().getDebitCardsUri() == null) {
			debitCardButton.setVisibility(View.GONE);
		} else {
			debitCardButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					((ActivityScreen)_activity).openScreen(null, _activity.getString(R.string.title_debitcards), ViewType.DebitCardList);
				}
			});
		}

		View changeUserPassButton = view.findViewById(R.id.button_login_info);
		// As with debit cards, a missing URI hides the button. The click opens the LoginInfo view
		// type with a null URI and an empty title.
		if (ServiceUris.getInstance().getLoginInformationUri() == null) {
			changeUserPassButton.setVisibility(View.GONE);
		} else {
			changeUserPassButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					((ActivityScreen)_activity).openScreen(null, "",ViewType.LoginInfo);
				}
			});
		}
	
	    return view;
	}
}
