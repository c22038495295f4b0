/*
 * A ProgressHandler that passes each progress value unchanged to a ProgressBar. ProgressBar clamps
 * values outside 0 to max.
 */
package com.belsavik.mobilebenefits.progress;

import android.widget.ProgressBar;

import com.belsavik.callback.ProgressHandler;

public class ProgressBarUpdater extends ProgressHandler
{
	private ProgressBar progressBar;
	
	public ProgressBarUpdater(ProgressBar progressBar)
	{
		this.progressBar = progressBar;
	}
	
	@Override
	public void onProgress(int value)
	{
		// With no bar attached, updates are ignored instead of failing.
		if(progressBar != null)
			progressBar.setProgress(value);
	}

	/**
	 * Lets the target bar be replaced, or cleared with null, after construction.
	 */
	public void setProgressBar(ProgressBar progressBar)
	{
		this.progressBar = progressBar;
	}
	
}
