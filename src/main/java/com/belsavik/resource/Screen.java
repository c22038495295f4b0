/*
 * Models one screen as mapped by Simple XML: headings, actions, menu items, a list of lists of
 * items and a URI. It also has a Content and a Style, each stored as an enum plus its text.
 * Unknown text sets the enum to CustomText and keeps the text verbatim for writing back. The
 * inputs held by list items are gathered into a Form, rendered as bytes or an XML string, and
 * other methods walk the same items to set up and query input validation.
 */
package com.belsavik.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Screen")
public class Screen implements Serializable {

	private static final long serialVersionUID = 1L;

	// actions
	@ElementList(required = false)
	public ArrayList<Action> Actions;

	@Element(required = false)
	public String Title;

	@Element(required = false)
	public String Subheading;

	@Element(required = false)
	public String Heading;

	public Boolean DisplayBanner = false;

	// content
	private ScreenContent _Content = ScreenContent.Unspecified;
	/**
	 * Text twin of _Content: it is the enum name for known values and holds the raw text only
	 * after a CustomText assignment.
	 */
	private String _ContentAsText;

	// menu items
	@ElementList(required = true)
	public ArrayList<MenuItem> MenuItems;

	// contains a list of lists
	@ElementList(required = true)
	public ArrayList<List> Lists;

	@Element(required = false)
	public String Uri;

	// style
	private ScreenStyle _Style = ScreenStyle.List;
	private String _StyleAsText;

	public Screen() {
	}
	
	/**
	 * Makes fresh List objects and fresh item lists, but the ListItem objects themselves are
	 * shared, so editing an item through the copy also changes this screen.
	 */
	private static ArrayList<List> clone(ArrayList<List> lists) {
		ArrayList<List> clonedLists = new ArrayList<List>();
		for (List list : lists) {
			ArrayList<ListItem> clonedListItems = new ArrayList<ListItem>();
			for (ListItem listItem : list.ListItems) {
				clonedListItems.add(listItem);
			}
			List clonedList = new List();
			clonedList.Title = list.Title;
			clonedList.setContent(list.getContent());
			clonedList.ListItems = clonedListItems;
			clonedLists.add(clonedList);
		}
		return clonedLists;
	}	

	private Form getAsForm() {
		return getScreenAsForm(this);
	}
	
	/**
	 * Skips null lists and items without an Input, and adds one pair per input, keyed by the
	 * item's content text, with the input's XML value as the value.
	 */
	private static Form getScreenAsForm(Screen screen) {
		Form form = new Form();
		ArrayList<List> lists = screen.Lists;
		if (lists != null) {
			for (List list : lists) {
				ArrayList<ListItem> listItems = list.ListItems;
				if (listItems != null) {
					for (ListItem listItem : listItems) {
						Input input = listItem.Input;
						if (input != null) {
							String key = listItem.getContentAsText();
							String value = input.getXmlValue();
							// An item whose key or value is null adds nothing, e.g. a text field
							// with neither Value nor DefaultValue.
							if (key != null && value != null) {
								form.addKeyValuePair(key, value);								
							}
						}
					}					
				}
			}			
		}
		return form;
	}	

	public ArrayList<List> getClonedLists() {
		return clone(Lists);
	}

	public ScreenContent getContent() {
		return _Content;
	}

	// element name = "Content"
	@Element(name = "Content", required = false)
	public String getContentAsText() {
		// Custom text is returned verbatim; otherwise the enum name, so the default writes
		// "Unspecified".
		return ScreenContent.CustomText == _Content ? _ContentAsText : _Content.toString();
	}	

	// value = element of type boolean, a literal TRUE or FALSE string
	@Element(name = "DisplayBanner", required = false)
	public String getDisplayBannerAsText() {
		// Returns "true" when set; false gives null, so false is never written as text.
		return DisplayBanner ? DisplayBanner.toString() : null;
	}

	/**
	 * Stops at the first item reporting an error; unlike the form builder, it expects Lists itself
	 * to be non-null.
	 */
	public boolean getHasInputValidationError() {
		for (List list : Lists) {
			ArrayList<ListItem> listItems = list.ListItems;
			if (null != listItems) {
				for (ListItem listItem : listItems) {
					if (listItem.getHasInputValidationError()) {
						return true;
					}
				}				
			}
		}
		return false;
	}

	public byte[] getScreenAsFormByteArray() {
		return getAsForm().toByteArray();
	}
	
	public String getScreenAsFormString() {
		return getAsForm().toXmlString();
	}

	public ScreenStyle getStyle() {
		return _Style;
	}

	// element name = "Style"
	@Element(name = "Style", required = false)
	public String getStyleAsText() {
		return ScreenStyle.CustomText == _Style ? _StyleAsText : _Style.toString();
	}

	/**
	 * Every item is reset first, then given the same show flag and message map.
	 */
	public void setAllListItemsShouldShowValidationErrorMessageAndSetValidationErrorMessage(boolean shouldShowValidationErrorMessage, HashMap<InputValidationResult, String> inputValidationErrorMessageFormatMap) {
		for (List list : Lists) {
			ArrayList<ListItem> listItems = list.ListItems;
			if (null != listItems) {
				for (ListItem listItem : list.ListItems) {
					listItem.resetInputValidationResult();
					listItem.setShouldShowValidationErrorMessage(shouldShowValidationErrorMessage);
					listItem.setInputValidationResultToInputValidationErrorMessageFormatMap(inputValidationErrorMessageFormatMap);
				}
			}
		}
	}

	public void setContent(ScreenContent content) {
		_Content = content;
		// Passing CustomText keeps whatever custom text was last stored, so new custom text must
		// come through setContentAsText.
		if (ScreenContent.CustomText != content) {
			_ContentAsText = _Content.toString();
		}
	}

	// element name = "Content"
	@Element(name = "Content", required = false)
	public void setContentAsText(String content) {
		try {
			// Enum.valueOf matches names exactly and case-sensitively: "Accounts" sets Accounts,
			// while "accounts" or null throws and falls to the catch.
			_Content = Enum.valueOf(ScreenContent.class, content);
			_ContentAsText = _Content.toString();
		}
		catch (Exception e) {
			// Any unmatched text, null included, is kept as is and marked CustomText, so
			// getContentAsText writes it back unchanged.
			_ContentAsText = content;
			_Content = ScreenContent.CustomText;
		}
	}

	// value = element of type boolean, a literal TRUE or FALSE string
	@Element(name = "DisplayBanner", required = false)
	public void setDisplayBannerAsText(String value) { 
		// Trimmed and case-insensitive: " True " gives true; any other text, such as "yes" or "1",
		// gives false.
		DisplayBanner = value.trim().equalsIgnoreCase("TRUE") ? true : false;
	}

	public void setStyle(ScreenStyle style) {
		_Style = style;
		if (ScreenStyle.CustomText != style) {
			_StyleAsText = _Style.toString();
		}
	}

	// element name = "Style"
	@Element(name = "Style", required = false)
	public void setStyleAsText(String style) {
		try {
			// Same exact-name matching as setContentAsText; unmatched text becomes CustomText and
			// is kept verbatim.
			_Style = Enum.valueOf(ScreenStyle.class, style);
			_StyleAsText = _Style.toString();
		}
		catch (Exception e) {
			_StyleAsText = style;
			_Style = ScreenStyle.CustomText;
		}
	}	
}
