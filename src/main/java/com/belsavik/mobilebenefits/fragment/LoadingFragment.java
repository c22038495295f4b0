/*
 * Shows a loading screen: a label built from the pending operation and its arguments, and one of
 * two progress bars. Receipt submissions get the horizontal bar and all other operations get the
 * converging one. Whichever bar is visible is handed to a ProgressBarUpdater. The updater is
 * created lazily and can be fetched before the view exists, so the bar is attached to it later.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.belsavik.session.ScreenActivityHelper;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.operation.PendingOperation;
import com.belsavik.mobilebenefits.progress.ProgressBarUpdater;

public class LoadingFragment extends SherlockFragment {

	/**
	 * Read in onCreateView to build the label and choose the bar, so set it and args before the
	 * view is created.
	 */
	public PendingOperation loadingViewType;
	public Object[] args;
	private View view;
    ProgressBarUpdater updateProgressBarOnPostProgressChangedHandler;

	
    /**
     * Creates the updater on the first call, so callers may fetch it before onCreateView.
     * onCreateView then gives it the visible bar through setProgressBar.
     */
    public ProgressBarUpdater getUpdateProgressBarOnPostProgressChangedHandler() {
    	if (updateProgressBarOnPostProgressChangedHandler == null) {
    		updateProgressBarOnPostProgressChangedHandler = new ProgressBarUpdater(null); 
    	}
    	return updateProgressBarOnPostProgressChangedHandler;
    }

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Inflate the layout for this fragment
			view = inflater.inflate(R.layout.fragment_loading, container, false);

			// Set the label text
			String displayMessage = ScreenActivityHelper.formatMessage(getActivity(), loadingViewType, args);
			((TextView)view.findViewById(R.id.Label)).setText(displayMessage);

			ProgressBar horizontalProgressBar = (ProgressBar)view.findViewById(R.id.ProgressBarHorizontal);
			ProgressBar convergingProgressBar = (ProgressBar)view.findViewById(R.id.ProgressBar);
			
			// Receipt submissions use the horizontal bar. Every other type uses the converging
			// bar.
			if (ScreenActivityHelper.isReceiptSubmission(loadingViewType)) {
				convergingProgressBar.setVisibility(View.GONE);
				horizontalProgressBar.setVisibility(View.VISIBLE);
			} else {
				convergingProgressBar.setVisibility(View.VISIBLE);
				horizontalProgressBar.setVisibility(View.GONE);
	    		// The variable now names the visible bar, so the updater below always drives
	    		// whichever bar is shown.
	    		horizontalProgressBar = convergingProgressBar;
			}
			
			ProgressBarUpdater updater = getUpdateProgressBarOnPostProgressChangedHandler();
			updater.setProgressBar(horizontalProgressBar);
			
		return view;
	}
}
