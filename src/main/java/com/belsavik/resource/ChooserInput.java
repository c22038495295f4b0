/*
 * Chooser input holding one required ValueSet; display strings, validation and the XML value are
 * all delegated to that set.
 */
package com.belsavik.resource;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Chooser")
public class ChooserInput implements IInputDisplayString, IInputValidator, IInputXmlValue, Serializable {

    private static final long serialVersionUID = 1L;
    @Element(required = true)
	public ChooserInputValueSet ValueSet;

    @Override
	public String getDisplayString() {
		return ValueSet.getDisplayString();
	}

    @Override
    public ArrayList<String> getDisplayStrings() {
        return ValueSet.getDisplayStrings();
    }


	@Override
	public InputValidationResult getInputValidationResult(boolean isRequired) {
		InputValidationResult result = InputValidationResult.Success;

        // An input that is not required always passes, without looking at the value set.
        if (isRequired) {
            result = ValueSet.getInputValidationResult(isRequired);
        }

		return result;
	}

	@Override
	public String getXmlValue() {
		return ValueSet.getXmlValue();
	}

}
