/*
 * Describes a text field read from XML: a hint, a default, bounds, a maximum length and a format
 * that falls back to CustomText for unknown names. A runtime Value is set only through setValue.
 * The shown value falls back to DefaultValue, and validation checks only that a required value is
 * non-empty. The XML value rewrites Integer-formatted entries through locale-aware integer
 * parsing.
 */
package com.belsavik.resource;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "TextField")
public class TextFieldInput implements IInputDisplayString, IInputValidator, IInputXmlValue, Serializable {
	private static final long serialVersionUID = 1L;
	
	public static int parseInt(String value) throws ParseException {
		// throws ParseException
		NumberFormat format = NumberFormat.getIntegerInstance();
		format.setParseIntegerOnly(true);
		// Parses only the leading number using the default locale, so "12abc" gives 12, and
		// "1,234" gives 1234 where comma is the grouping mark. Text with no leading number throws.
		return format.parse(value).intValue();
	}
	
	// returns Integer.MIN_VALUE when the value cannot be parsed
	public static int parseIntNoException(String value) {
		// The sentinel also results for text like "abc", which getXmlValue then writes out as
		// "-2147483648".
		int result = Integer.MIN_VALUE;
		try {
			result = parseInt(value);
		}
		catch (ParseException pe) {
		}
		return result;
	}

	@Element(required = false)
	public String Hint;

	@Element(required = false)
	public String DefaultValue;

	@Element(required = false)
	public double MinValue;
	@Element(required = false)
	public double MaxValue;
	@Element(required = false)
	public int MaxLength;

	// input.format
	private TextFieldInputFormat _Format = TextFieldInputFormat.Unspecified;
	private String _FormatAsText;

	private String Value;

	public TextFieldInput() {
	}

	@Override
	public String getDisplayString() {
		return this.Value == null ? this.DefaultValue : this.Value;
	}

	@Override
	public ArrayList<String>getDisplayStrings() {
		ArrayList<String> strings = null;
		String value = getDisplayString();
		if (value != null) {
			strings = new ArrayList<String>();
			strings.add(value);
		}
		return strings;
	}	

	public TextFieldInputFormat getFormat() {
		return _Format;
	}

	// element name = "Format"
	@Element(name = "Format", required = false)
	public String getFormatAsText() {
		// Unspecified yields null, so no Format element is written.
		return TextFieldInputFormat.Unspecified == _Format ? null : 
			TextFieldInputFormat.CustomText == _Format ? _FormatAsText : _Format.toString();
	}	

	@Override
	public InputValidationResult getInputValidationResult(boolean required) {
		InputValidationResult result = InputValidationResult.Success;
		// Uses the display string, so a non-empty DefaultValue satisfies a required field even
		// with no Value.
		String value = this.getDisplayString();
		if (required && (value == null || value.length() == 0)) {
			result = InputValidationResult.NotSpecified;
		} 			
		return result;
	}
	
	@Override
	public String getXmlValue() {
		// Without a Value the default is returned unchanged, even under Integer format.
		String value = DefaultValue;
		if (this.Value != null) {
			if (TextFieldInputFormat.Integer == getFormat()) {
				value = Integer.toString(parseIntNoException(this.Value));
			}
			else {
				value = this.Value;
			}
		}
		return value;
	}

	public void setFormat(TextFieldInputFormat value) {
		_Format = value;
		if (TextFieldInputFormat.CustomText != _Format) {
			_FormatAsText = _Format.toString();
		}
	}

	// element name = "Format"
	@Element(name = "Format", required = false)
	public void setFormatAsText(String value) {
		try {
			_Format = Enum.valueOf(TextFieldInputFormat.class, value);
			_FormatAsText = _Format.toString();
		}
		catch (Exception e) {
			_FormatAsText = value;
			_Format = TextFieldInputFormat.CustomText;
		}
	}

	// dynamic setter
	public void setValue(String value) {
		this.Value = value;
	}
}
