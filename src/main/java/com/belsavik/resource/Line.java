/*
 * Maps one XML line of name and value text, with optional style, image tags and a wrap flag. Each
 * enum-backed property keeps both an enum and its text. The text setters, used when reading XML,
 * parse the text into the enum and keep unrecognised text with a fallback constant. The text
 * getters, used when writing, give that kept text back, so unknown values survive a round trip.
 */
package com.belsavik.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Defines an individual line of information within a <Section> element.
 */
@Root(name = "Line")
public class Line implements Serializable{
	private static final long serialVersionUID = 1L;
	
	// #region Constructor
	public Line(){
		// These defaults decide output: Body makes the Style getter return null, while Unknown
		// makes the tag getters return whatever text was last stored, which is null on a fresh
		// instance.
		_Style = LineStyle.Body;
		_NameImageTag = LineImageTag.Unknown;
		_ValueImageTag = LineImageTag.Unknown;
		LineWrap = false;
	}
	// #endregion

	// #region LineWrap
	public Boolean LineWrap;

	@Element(required = false, name = "LineWrap")
	public String getLineWrapAsText() {
		String text = null;
		// The element is written only when wrapping is on; false gives null, so the text is
		// omitted.
		if (LineWrap) {
			text = LineWrap.toString();
		}
		return text;
	}

	@Element(required = false, name = "LineWrap")
	public void setLineWrapAsText(String value) {
		// Only "true" in any case after trimming gives true, so " True " gives true and "yes"
		// gives false.
		LineWrap = value.trim().equalsIgnoreCase("TRUE");
	}
	// #endregion
	
	// #region Name
	@Element(required = false)
	public String Name;
	// #endregion

	// #region NameImageTag
	private String _NameImageTagAsText;
	private LineImageTag _NameImageTag;

	public LineImageTag getNameImageTag() {
		return _NameImageTag;
	}

	@Element(name = "NameImageTag", required = false)
	public String getNameImageTagAsText() {
		String value = null;
		// Unknown is not dropped the way Body is for Style: it returns the raw text kept by the
		// text setter, such as an unrecognised tag name.
		if (LineImageTag.Unknown == _NameImageTag) {
			value = _NameImageTagAsText;
		} else {
			value = _NameImageTag.toString();
		}
		return value;
	}

	public void setNameImageTag(LineImageTag value) {
		_NameImageTag = value;
		// The text field is left unchanged, so the text getter keeps returning any earlier text
		// for this tag.
		if (LineImageTag.Unknown == value) {
			// Right Now We Don't Know What The String Representation Is For value
		} else {
			_NameImageTagAsText = _NameImageTag.toString();
		}
	}

	@Element(required = false, name = "NameImageTag")
	public void setNameImageTagAsText(String value) {
		try {
			// Enum.valueOf matches case exactly, so "phone" falls into the catch and is stored as
			// Unknown with its raw text.
			_NameImageTag = Enum.valueOf(LineImageTag.class, value);
			_NameImageTagAsText = _NameImageTag.toString();
		} catch (Exception e) {
			_NameImageTagAsText = value;
			_NameImageTag = LineImageTag.Unknown;
		}
	}
	// #endregion

	// #region Style
	private String _StyleAsText;
	private LineStyle _Style;

	public LineStyle getStyle() {
		return _Style;
	}

	@Element(name = "Style", required = false)
	public String getStyleAsText() {
		String value = null;
		if (LineStyle.Body == _Style) {
			value = null;
		} else if (LineStyle.CustomText == _Style) {
			value = _StyleAsText;
		} else {
			value = _Style.toString();
		}
		return value;
	}

	public void setStyle(LineStyle value) {
		_Style = value;
		// The earlier text stays, so after this getStyleAsText returns whatever string was stored
		// before.
		if (LineStyle.CustomText == value) {
			// Right Now We Don't Know What The String Representation Is For value
		} else {
			_StyleAsText = _Style.toString();
		}
	}

	@Element(name = "Style", required = false)
	public void setStyleAsText(String value) {
		try {
			// A non-matching name such as "header", or null, is caught and becomes CustomText with
			// that value kept.
			_Style = Enum.valueOf(LineStyle.class, value);
			_StyleAsText = _Style.toString();
		} catch (Exception e) {
			_StyleAsText = value;
			_Style = LineStyle.CustomText;
		}
	}
	// #endregion

	// #region Value
	@Element(required = false)
	public String Value;
	// #endregion

	// #region ValueImageTag
	private String _ValueImageTagAsText;
	private LineImageTag _ValueImageTag;

	public LineImageTag getValueImageTag() {
		return _ValueImageTag;
	}

	@Element(name = "ValueImageTag", required = false)
	public String getValueImageTagAsText() {
		String value = null;
		if (LineImageTag.Unknown == _ValueImageTag) {
			value = _ValueImageTagAsText;
		} else {
			value = _ValueImageTag.toString();
		}
		return value;
	}

	public void setValueImageTag(LineImageTag value) {
		_ValueImageTag = value;
		if (LineImageTag.Unknown == value) {
			// Right Now We Don't Know What The String Representation Is For value
		} else {
			_ValueImageTagAsText = _ValueImageTag.toString();
		}
	}

	@Element(required = false, name = "ValueImageTag")
	public void setValueImageTagAsText(String value) {
		try {
			_ValueImageTag = Enum.valueOf(LineImageTag.class, value);
			_ValueImageTagAsText = _ValueImageTag.toString();
		} catch (Exception e) {
			_ValueImageTagAsText = value;
			_ValueImageTag = LineImageTag.Unknown;
		}
	}
	// #endregion
}
