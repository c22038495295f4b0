package com.belsavik.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Style selects which one of the Chooser, DatePicker, TextField or LinkedResource members answers
 * display, validation and XML value calls; the other members are ignored.
 */
@Root(name = "Input")
public class Input implements IInputDisplayString, IInputXmlValue, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Wraps the default display string in a one-element list, or returns null when there is none.
	 */
	private ArrayList<String> getDefaultDisplayStrings() {
		// Get The String From The DefaultDisplayString Element
		ArrayList<String> defaultDisplayStrings = null;
		String defaultDisplayString = getDefaultDisplayString();
		if (null != defaultDisplayString) {
			// Make ArrayList Of Strings
			defaultDisplayStrings = new ArrayList<String>();
			defaultDisplayStrings.add(defaultDisplayString);
		}
		return defaultDisplayStrings;
	}

	private IInputDisplayString getInputDisplayString() {
		// Also null for LinkedResource, which has no display-string entry, and null when the
		// member for the chosen style was absent from the XML.
		return getInputStyleToInputDisplayStringMap().get(getStyle());// Will Be Null For InputStyle.Unspecified,
																		// InputStyle.CustomText
	}

	/**
	 * The map is rebuilt on every call, so it always sees the current member fields, including
	 * ones still null.
	 */
	private HashMap<InputStyle, IInputDisplayString> getInputStyleToInputDisplayStringMap() {
		HashMap<InputStyle, IInputDisplayString> inputStyleToInputDisplayStringMap = new HashMap<InputStyle, IInputDisplayString>();
		inputStyleToInputDisplayStringMap.put(InputStyle.DatePicker, DatePicker);
		inputStyleToInputDisplayStringMap.put(InputStyle.Chooser, Chooser);
		inputStyleToInputDisplayStringMap.put(InputStyle.TextField, TextField);
		return inputStyleToInputDisplayStringMap;
	}

	private HashMap<InputStyle, IInputValidator> getInputStyleToInputValidatorMap() {
		HashMap<InputStyle, IInputValidator> inputStyleToInputValidatorMap = new HashMap<InputStyle, IInputValidator>();
		inputStyleToInputValidatorMap.put(InputStyle.DatePicker, DatePicker);
		inputStyleToInputValidatorMap.put(InputStyle.Chooser, Chooser);
		inputStyleToInputValidatorMap.put(InputStyle.TextField, TextField);
		inputStyleToInputValidatorMap.put(InputStyle.LinkedResource, LinkedResource);
		return inputStyleToInputValidatorMap;
	}

	private HashMap<InputStyle, IInputXmlValue> getInputStyleToInputXmlValueMap() {
		HashMap<InputStyle, IInputXmlValue> inputStyleToInputXmlValueMap = new HashMap<InputStyle, IInputXmlValue>();
		inputStyleToInputXmlValueMap.put(InputStyle.DatePicker, DatePicker);
		inputStyleToInputXmlValueMap.put(InputStyle.Chooser, Chooser);
		inputStyleToInputXmlValueMap.put(InputStyle.TextField, TextField);
		inputStyleToInputXmlValueMap.put(InputStyle.LinkedResource, LinkedResource);
		return inputStyleToInputXmlValueMap;
	}

	private IInputValidator getInputValidator() {
		// Will Also Be Null For InputStyle.Unspecified, InputStyle.CustomText
		return getInputStyleToInputValidatorMap().get(getStyle());
	}

	private IInputXmlValue getInputXmlValue() {
		return getInputStyleToInputXmlValueMap().get(getStyle());// Will Be Null For InputStyle.Unspecified,
																	// InputStyle.CustomText
	}
	
	private String defaultDisplayString = null; 
	
	// #region Constructor
	public Input(){
		_Style = InputStyle.Unspecified;
	}
	// #endregion
	
	// #region Chooser
	@Element(required = false)
	public ChooserInput Chooser;
	// #endregion Chooser

	// #region DatePicker
	@Element(required = false)
	public DatePickerInput DatePicker;
	// #endregion DatePicker

	// #region DefaultDisplayString
	@Element(required = false, name = "DefaultDisplayString")
	public String getDefaultDisplayString() {
		return defaultDisplayString;
	}
	
	@Element(required = false, name = "DefaultDisplayString")
	public void setDefaultDisplayString(String value) {
		defaultDisplayString = value;
	}
	// #endregion DefaultDisplayString

	// #region DisplayString
	// implements IInputDisplayString
	public String getDisplayString() {
		// The default display string is used only when a display handler exists and returns null;
		// with no handler the result is null even if a default is set.
		String displayString = null;
		IInputDisplayString inputDisplayString = getInputDisplayString();
		if (null != inputDisplayString) {
			displayString = inputDisplayString.getDisplayString();
			
			//Could Not Get Value, Try Getting The Default DisplayString In The Meantime
			if (null == displayString) {
				displayString = getDefaultDisplayString();
			}
		}
		return displayString;
	}
	// #endregion DisplayString

	// #region DisplayStrings
	// implements IInputDisplayString
	public ArrayList<String> getDisplayStrings() {
		ArrayList<String> displayStrings = null;
		IInputDisplayString inputDisplayString = getInputDisplayString();
		if (null != inputDisplayString) {
			displayStrings = inputDisplayString.getDisplayStrings();
			
			//Could Not Get Value, Try Getting The Default DisplayStrings In The Meantime
			if (null == displayStrings) {
				displayStrings = getDefaultDisplayStrings();
			}
		}
		return displayStrings;
	}
	// #endregion DisplayStrings

	// #region LinkedResource
	@Element(required = false)
	public LinkedResourceInput LinkedResource;
	// #endregion LinkedResource

	// #region InputValidationResult
	public InputValidationResult getInputValidationResult() {
		// With no validator, as for Unspecified or CustomText style or a missing member, the input
		// always validates as Success.
		InputValidationResult inputValidationResult = InputValidationResult.Success;
		IInputValidator inputValidator = getInputValidator();
		if (null != inputValidator) {
			inputValidationResult = inputValidator.getInputValidationResult(Required);
		}
		return inputValidationResult;
	}
	// #endregion

	// #region Required
	@Element(required = false)
	public boolean Required;
	// #endregion Required

	// #region Style
	private String _StyleAsText;
	private InputStyle _Style;

	public InputStyle getStyle() {
		return _Style;
	}

	@Element(name = "Style", required = false)
	public String getStyleAsText() {
		String value = null;
		// Unspecified writes no Style element; CustomText writes back the raw text kept from
		// parsing.
		if (InputStyle.Unspecified == _Style) {
			value = null;
		} else if (InputStyle.CustomText == _Style) {
			value = _StyleAsText;
		} else {
			value = _Style.toString();
		}
		return value;
	}

	/**
	 * value must be non-null. Setting CustomText leaves the previous text in place, so
	 * getStyleAsText returns whatever text was stored before.
	 */
	public void setStyle(InputStyle value) {
		_Style = value;
		if (InputStyle.CustomText == value) {
			//Right Now We Don't Know What The String Representation Is For value
		} else {
			_StyleAsText = _Style.toString();
		}
	}

	@Element(required = false, name = "Style")
	public void setStyleAsText(String value) {
		try {
			// Enum.valueOf needs an exact, case-sensitive name. For example, "Textfield" or null
			// throws and lands in the catch block.
			_Style = Enum.valueOf(InputStyle.class, value);
			_StyleAsText = _Style.toString();
		} catch (Exception e) {
			// Unrecognised text is kept as is, so reading and then writing returns the same Style
			// value.
			_StyleAsText = value;
			_Style = InputStyle.CustomText;
		}
	}
	// #endregion Style

	// #region TextField
	@Element(required = false)
	public TextFieldInput TextField;
	// #endregion TextField

	// #region Title
	@Element(required = false)
	public String Title;
	// #endregion Title

	// #region : Overrides
	// -------------------------------------------------

	// #region: IInputXmlValue Members
	// -----------------------------------------------------------------

	// #region XmlValue
	// implements IInputXmlValue
	public String getXmlValue() {
		String xmlValue = null;
		IInputXmlValue inputXmlValue = getInputXmlValue();
		if (null != inputXmlValue) {
			xmlValue = inputXmlValue.getXmlValue();
		}
		return xmlValue;
	}
	// #endregion

	// -----------------------------------------------------------------
	// #endregion

	// -------------------------------------------------
	// #endregion
}
