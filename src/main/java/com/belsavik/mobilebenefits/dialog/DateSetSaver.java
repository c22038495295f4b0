/*
 * Receives the date confirmed in the picker, stores it in the date item as a SimpleDate and
 * refreshes the adapter so the list shows it.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.DatePickerDialog;
import android.widget.BaseAdapter;
import android.widget.DatePicker;

import com.belsavik.resource.IListItemInputDatePicker;
import com.belsavik.resource.SimpleDate;

class DateSetSaver implements DatePickerDialog.OnDateSetListener {

	final DatePickerFragment owner;
	
	public DateSetSaver(DatePickerFragment owner,
			IListItemInputDatePicker dateSource, BaseAdapter adapter) {
		this.owner = owner;
		this.dateSource = dateSource;
		this.adapter = adapter;
	}

	private IListItemInputDatePicker dateSource;
	private BaseAdapter adapter;

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// the picker's month is 0-based, SimpleDate expects 1-based
		SimpleDate date = SimpleDate.Create(year, month + 1, day);
		dateSource.setSimpleDate(date);
		// The store comes before the refresh, so the adapter redraws with the new date already in
		// place.
		adapter.notifyDataSetChanged();

	}
}
