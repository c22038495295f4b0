/*
 * Dialog fragment that edits one date field. configure supplies the item holding the date and the
 * adapter that shows it. onCreateDialog opens a ChangeAwareDatePickerDialog on that date, and
 * DateSetSaver writes the confirmed date back. Each wheel change is also reported to the host
 * screen as user interaction.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.DatePicker;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.resource.IListItemInputDatePicker;
import com.belsavik.resource.SimpleDate;

public class DatePickerFragment extends SherlockDialogFragment {

	private IListItemInputDatePicker dateSource;
	private BaseAdapter adapter;

	public void configure(IListItemInputDatePicker dateSource,
			BaseAdapter adapter) {
		this.dateSource = dateSource;
		this.adapter = adapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A picker recreated by the system has lost its date source, so it closes instead.
		if (dateSource == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		DatePickerDialog.OnDateSetListener saver = new DateSetSaver(this,
				dateSource, adapter);

		DatePicker.OnDateChangedListener listener = new UserInteractionDateListener(
				this, (ActivityScreen) getActivity());

		// A field with no date yet returns null here, and the picker then opens on today.
		SimpleDate date = dateSource.getSimpleDate();

		if (date == null) {
			date = SimpleDate.Today();
		}

		return new ChangeAwareDatePickerDialog(this, getActivity(), saver,
				date, listener);
	}

}
