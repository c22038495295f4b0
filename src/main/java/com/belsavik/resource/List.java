package com.belsavik.resource;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Defines the properties of a <List> element.
 */
@Root(name = "List")
public class List implements Serializable
{
	private static final long serialVersionUID = 1L;

	// #region Content
  	private String _ContentAsText;
	/**
	 * Unspecified is the default and writes no Content element.
	 */
	private ListContent _Content = ListContent.Unspecified;

	public ListContent getContent() {
		return _Content;
	}

	@Element(required = false, name = "Content")
	public String getContentAsText() {
		String value = null;
		if (ListContent.Unspecified == _Content) {
			value = null;
		} else if (ListContent.CustomText == _Content) {
			value =_ContentAsText;
		} else {
			value = _Content.toString();
		}
		return value;
	}
  
	/**
	 * Setting CustomText keeps the previous text, so that old text is what gets written.
	 */
	public void setContent(ListContent value){
		_Content = value;
		if (ListContent.CustomText == value) {
			//Right Now We Don't Know What The String Representation Is For value
		} else {
			_ContentAsText = _Content.toString();
		}
	}

	@Element(required = false, name = "Content")
	public void setContentAsText(String value) {
		try {
			// The name must match exactly, including case. Anything else becomes CustomText with
			// the raw text kept so that it round-trips unchanged.
			_Content = Enum.valueOf(ListContent.class, value);
			_ContentAsText = _Content.toString();
		} catch (Exception e) {
			_ContentAsText = value;
			_Content = ListContent.CustomText;
		}
	}
	// #endregion Content

	// #region ListItems
	@ElementList(required = true)
	public ArrayList<ListItem> ListItems;
	// #endregion ListItems

	// #region Style
	private String _StyleAsText;
	/**
	 * Normal is the default and writes no Style element.
	 */
	private ListStyle _Style = ListStyle.Normal;

	public ListStyle getStyle() {
		return _Style;
	}

	@Element(required = false, name = "Style")
	public String getStyleAsText() {
		String value = null;
		if (ListStyle.Normal == _Style) {
			value = null;
		} else if (ListStyle.CustomText == _Style) {
			value = _StyleAsText;
		} else {
			value = _Style.toString();
		}
		return value;
	}

	public void setStyle(ListStyle value) {
		_Style = value;
		if (ListStyle.CustomText == value) {
			// Right Now We Don't Know What The String Representation Is For value
		} else {
			_StyleAsText = _Style.toString();
		}
	}

	@Element(required = false, name = "Style")
	public void setStyleAsText(String value) {
		try {
			// Unrecognised or null text becomes CustomText and keeps the raw text.
			_Style = Enum.valueOf(ListStyle.class, value);
			_StyleAsText = _Style.toString();
		} catch (Exception e) {
			_StyleAsText = value;
			_Style = ListStyle.CustomText;
		}
	}
	// #endregion Style

	// #region Title
	@Element(required = false)
	public String Title;
	// #endregion Title

	// #region Uri
	@Element(required = false)
	public String Uri;
	// #endregion Uri
}
