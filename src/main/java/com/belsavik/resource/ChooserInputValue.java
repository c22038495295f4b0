/*
 * One choice in a chooser: Name is shown, Data is submitted, Selected marks it in multi-choice
 * sets, and an optional nested ValueSet holds a follow-up choice. The display and XML values
 * prefer the nested set's result and fall back to this value's own Name or Data.
 */
package com.belsavik.resource;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Value")
public class ChooserInputValue implements IInputDisplayString, IInputValidator, IInputXmlValue, Serializable {

    /**
     * Joins this value's Data with the nested set's XML value, e.g. Data "A" and nested "B" give
     * "A|B".
     */
    static final String XML_VALUE_FORMAT = "%s|%s";
    private static final long serialVersionUID = 1L;
    @Element(required = true)
	public String Data;
    @Element(required = false)
    public boolean Selected;
    @Element(required = true)
	public String Name;
    @Element(required = false)
    public ChooserInputValueSet ValueSet;


    @Override
	public String getDisplayString() {
		String result = null;

		if (null == ValueSet) {
			result = Name;
		} else {
			result = ValueSet.getDisplayString();
			// A nested set with no selection returns null, so the Name of this value is shown
			// instead.
			if (null == result) {
				result = Name;
			}
		}

		return result;
	}

    @Override
    public ArrayList<String> getDisplayStrings() {
        ArrayList<String> list = null;

        String s = getDisplayString();
        if (s != null) {
            list = new ArrayList<String>();
            list.add(s);
        }

        return list;
    }


	@Override
	public InputValidationResult getInputValidationResult(boolean isRequired) {
		InputValidationResult result = InputValidationResult.Success;
		if (isRequired) {
			result = InputValidationResult.NotSpecified;
            // With no nested set, picking this value is enough for a required input.
            if (null == ValueSet) {
                result = InputValidationResult.Success;
            } else {
                result = ValueSet.getInputValidationResult(isRequired);
            }
		}

		return result;
	}

    public boolean getIsSelected() {
        return Selected;
    }

	@Override
	public String getXmlValue() {
		String result = null;

		if (null == ValueSet) {
			result = Data;
		} else {
			String nestedXmlValue = ValueSet.getXmlValue();
			if (null == nestedXmlValue) {
				result = Data;
			} else {
				// Only reached when the nested set gave a value, so the result never ends in a
				// bare separator.
				result = String.format(XML_VALUE_FORMAT, Data, nestedXmlValue);
			}
		}

		return result;
	}

    public void setIsSelected(boolean isSelected){
        Selected = isSelected;
    }

}
