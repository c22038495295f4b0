/*
 * Holds a calendar date as year, 1-based month and day. It is created from numbers, from the
 * fixed-position prefix of an XML date-time string, or from the device clock. It converts to a
 * Calendar-backed Date only for locale display. Its XML form is written as midnight with a zero
 * offset, which Create(String) reads back.
 */
package com.belsavik.resource;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SimpleDate implements IInputDisplayString, IInputXmlValue, Serializable {
	private static final long serialVersionUID = 1L;

	private static final int YEAR_START = 0;
	private static final int YEAR_LENGTH = 4;
	private static final int MONTH_OF_YEAR_START = 5;
	private static final int MONTH_OF_YEAR_LENGTH = 2;
	private static final int DAY_OF_MONTH_START = 8;
	private static final int DAY_OF_MONTH_LENGTH = 2;

	private static final String XML_DATE_FORMAT = "%04d-%02d-%02dT00:00:00-00:00";

	private int year;
	private int monthOfYear;
	private int dayOfMonth;

	private SimpleDate(int year, int monthOfYear, int dayOfMonth) {
		this.year = year;
		this.monthOfYear = monthOfYear;
		this.dayOfMonth = dayOfMonth;
	}

	/**
	 * 
	 * @param year
	 * @param monthOfYear 1 - 12
	 * @param dayOfMonth 1 - 31
	 */
	public static SimpleDate Create(int year, int monthOfYear, int dayOfMonth) {
		return new SimpleDate(year, monthOfYear, dayOfMonth);
	}
	
	/**
	 * 
	 * @param date in the XML format 0000-00-00T00:00:00-00:00
	 */
	public static SimpleDate Create(String date) {
		// Reads characters 0-3, 5-6 and 8-9 only. The time and offset are ignored and no range
		// check is made; a short string or non-digit text throws.
		int year = getSubstringAsInt(date, YEAR_START, YEAR_LENGTH);
		int monthOfYear = getSubstringAsInt(date, MONTH_OF_YEAR_START, MONTH_OF_YEAR_LENGTH);
		int dayOfMonth = getSubstringAsInt(date, DAY_OF_MONTH_START, DAY_OF_MONTH_LENGTH);
		return new SimpleDate(year, monthOfYear, dayOfMonth);
	}

	/**
	 * Get a date structure for the device platform representing the instant this routine was invoked.
	 */
	public static SimpleDate Today() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// java month values are 0 - 11	
		int monthOfYear = calendar.get(Calendar.MONTH) + 1;
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		return SimpleDate.Create(year, monthOfYear, dayOfMonth);
	}
	
	private static int getSubstringAsInt(String s, int start, int length) {
		// throws NumberFormatException if unable to parse
		return Integer.parseInt(s.substring(start, start+length));
	}
	
	/**
	 * The calendar is lenient by default, so out-of-range values roll over: month 13 becomes month
	 * 1 of the next year. Time-of-day fields keep the current time.
	 */
	private Date toDate() {
		Calendar calendar = Calendar.getInstance();
		// java month values are 0 - 11
		calendar.set(this.year, this.monthOfYear-1, this.dayOfMonth);
		return calendar.getTime();
	}
	
	public int getDayOfMonth() {
		return this.dayOfMonth;
	}

	@Override
	public String getDisplayString() {
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
		Date date = toDate();
		return dateFormat.format(date);
	}

	@Override
	public ArrayList<String> getDisplayStrings() {
		// Wraps the display string in a one-element list, leaving null only if that string were
		// null.
		ArrayList<String> strings = null;
		String value = getDisplayString();
		if (value != null) {
			strings = new ArrayList<String>();
			strings.add(value);
		}
		return strings;
	}

	public int getMonthOfYear() {
		return this.monthOfYear;
	}

	@Override
	public String getXmlValue() {
		// Zero-pads to four, two and two digits, so month 3 is written as "03".
		return String.format(XML_DATE_FORMAT, this.year, this.monthOfYear, this.dayOfMonth);
	}
	
	public int getYear() {
		return this.year;
	}
}
