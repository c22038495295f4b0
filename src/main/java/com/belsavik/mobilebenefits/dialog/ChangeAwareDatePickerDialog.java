/*
 * Date picker dialog that opens on a given SimpleDate and forwards each wheel change to an
 * optional extra listener. It also keeps the base dialog's own handling of that change.
 * DatePickerFragment builds it with a DateSetSaver for the confirmed date and a
 * UserInteractionDateListener for the changes.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.belsavik.resource.SimpleDate;

class ChangeAwareDatePickerDialog extends DatePickerDialog {

	final DatePickerFragment owner;

	DatePicker.OnDateChangedListener changeListener;

	public ChangeAwareDatePickerDialog(DatePickerFragment owner,
			Context context,
			DatePickerDialog.OnDateSetListener callBack, SimpleDate date,
			DatePicker.OnDateChangedListener changeListener) {

		// the picker counts months from 0, SimpleDate from 1
		super(context, callBack, date.getYear(), date.getMonthOfYear() - 1,
				date.getDayOfMonth());
		this.owner = owner;
		this.changeListener = changeListener;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {

		// The base call runs first so the dialog keeps its own update. The extra listener runs
		// after it and is skipped when null.
		super.onDateChanged(view, year, month, day);

		if (changeListener != null) {
			changeListener.onDateChanged(view, year, month, day);
		}

	}

}
