/*
 * Date input whose value is the date the user picked if one is set, otherwise the date parsed from
 * the optional DefaultValue element. getSimpleDate makes this choice, and the display string,
 * validation and XML value all read through it, so a picked date always wins over the default.
 */
package com.belsavik.resource;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "DatePicker")
public class DatePickerInput implements IInputDisplayString, IInputValidator, IInputXmlValue, IListItemInputDatePicker, Serializable {

    private static final long serialVersionUID = 1L;
    @Element(name = "DefaultValue", required = false)
    public String defaultXmlDate;
    /**
     * Not mapped to XML; null means use the default date.
     */
    private SimpleDate selectedSimpleDate;

    /**
     * Parses the default text again on each call and gives null when there is no default.
     */
    private SimpleDate getDefaultSimpleDate() {
        SimpleDate sd = null;

        if (defaultXmlDate != null) {
            sd = SimpleDate.Create(defaultXmlDate);
        }

        return sd;
    }

    @Override
    public String getDisplayString() {
        String result = null;

        IInputDisplayString idis = getSimpleDate();
        if (idis != null) {
            result = idis.getDisplayString();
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

        // A required input fails only when there is neither a picked date nor a default date.
        if (isRequired) {
            result = InputValidationResult.Success;
            if (getSimpleDate() == null) {
                result = InputValidationResult.NotSpecified;
            }
        }

        return result;
    }


    @Override
    public SimpleDate getSimpleDate() {
        SimpleDate selectedDate = getDefaultSimpleDate();

        if (selectedSimpleDate != null) {
            selectedDate = selectedSimpleDate;
        }

        return selectedDate;
    }


    @Override
    public String getXmlValue() {
        String result = null;

        SimpleDate sd = getSimpleDate();
        if (sd != null) {
            result = sd.getXmlValue();
        }

        return result;
    }

    @Override
    public void setSimpleDate(SimpleDate date) {
        selectedSimpleDate = date;
    }


}
