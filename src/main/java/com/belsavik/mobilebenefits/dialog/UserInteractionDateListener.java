/*
 * Reports each date change in the picker to the host screen as user interaction. The date values
 * are not used here; the confirmed date is stored by DateSetSaver.
 */
package com.belsavik.mobilebenefits.dialog;

import android.widget.DatePicker;

import com.belsavik.mobilebenefits.activity.ActivityScreen;

class UserInteractionDateListener implements
		DatePicker.OnDateChangedListener {

	final DatePickerFragment owner;
	
	public UserInteractionDateListener(DatePickerFragment owner,
			ActivityScreen screen) {
		this.owner = owner;
		this.screen = screen;
	}

	private ActivityScreen screen;

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		screen.onUserInteraction();
	}

}
