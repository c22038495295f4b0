/*
 * Holds chooser values and records which of them are chosen. Single choice uses an index:
 * setSelectedValue overrides DefaultValue, and getValue feeds the display string, validation and
 * single-choice XML value. Multi choice uses each value's Selected flag instead, written by
 * setCheckedItems and read by getSelectedValues. The style is read from XML text through
 * setStyleAsText, and names the enum does not know become CustomText.
 */
package com.belsavik.resource;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ValueSet")
public class ChooserInputValueSet implements IInputDisplayString, IInputValidator, IInputXmlValue, Serializable {

    static final String XML_VALUE_SEPARATOR = "|";
    private static final long serialVersionUID = 1L;
    /**
     * -1 means the user has picked nothing, so getValue falls back to DefaultValue.
     */
    private int selectedValue = -1;
    @Element(required = false)
    public int DefaultValue = -1;
    @ElementList(required = true)
    public ArrayList<ChooserInputValue> Values;
    private String _StyleAsText;
    private ChooserInputValueSetStyle _Style = ChooserInputValueSetStyle.Unspecified;

    private ChooserInputValue getChooserInputValue() {
        int selectedValueIndex = getValue();

        ChooserInputValue result = null;
        // An index out of range is caught and gives null, so a bad index reads as no selection;
        // DefaultValue 5 with 3 values, for example, yields null.
        if (-1 != selectedValueIndex) {
            try {
                result = Values.get(selectedValueIndex);
            } catch (Exception e) {
            }
        }

        return result;
    }

    private ArrayList<ChooserInputValue> getSelectedValues() {
        ArrayList<ChooserInputValue> al = new ArrayList<ChooserInputValue>();

        for (int i = 0; i < Values.size(); i++) {
            ChooserInputValue cv = Values.get(i);
            if (cv.getIsSelected()) {
                al.add(cv);
            }
        }

        return al;
    }

    private String join(String[] strings) {
        return join(strings, XML_VALUE_SEPARATOR);
    }

    /**
     * For example, ["a","b","c"] with "|" gives "a|b|c", one string is returned as it is, and an
     * empty array gives "".
     */
    private static String join(String[] strings, String separator) {
        String result = "";
        int numStrings = strings.length;
        if (numStrings == 0) {
            result = "";
        } else if (numStrings == 1) {
            result = strings[0];
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(strings[0]);
            for (int i = 1; i < numStrings; i++) {
                sb.append(separator);
                sb.append(strings[i]);
            }
            result = sb.toString();
        }

        return result;
    }

    /**
     * Each slot matches the value at the same index in Values.
     */
    public boolean[] getCheckedItems() {
        boolean[] checked = new boolean[Values.size()];
        for (int i = 0; i < Values.size(); i++) {
            checked[i] = Values.get(i).getIsSelected();
        }

        return checked;
    }

    @Override
    public String getDisplayString() {
        String result = null;

        IInputDisplayString idis = getChooserInputValue();
        if (idis != null) {
            result = idis.getDisplayString();
        }

        return result;
    }

    /**
     * Unspecified and CustomText styles give null; multi choice lists the selected values in their
     * Values order.
     */
    @Override
    public ArrayList<String> getDisplayStrings() {
        ArrayList<String> list = null;

        ChooserInputValueSetStyle style = getStyle();
        if (ChooserInputValueSetStyle.SingleChoice == style) {
            String s = getDisplayString();
            if (s != null) {
                list = new ArrayList<String>();
                list.add(s);
            }
        } else if (ChooserInputValueSetStyle.MultiChoice == style) {
            ArrayList<ChooserInputValue> selected = getSelectedValues();
            // An empty selection gives null rather than an empty list.
            if (selected != null && selected.size() > 0) {
                list = new ArrayList<String>();
                for (ChooserInputValue civ : selected) {
                    list.add(civ.getDisplayString());
                }
            }
        }

        return list;
    }


    @Override
    public InputValidationResult getInputValidationResult(boolean isRequired) {
        InputValidationResult result = InputValidationResult.Success;
        if (isRequired) {
            // A required set with no value at the resolved index is NotSpecified; otherwise the
            // chosen value decides, and it may check its own nested set.
            result = InputValidationResult.NotSpecified;

            ChooserInputValue civ = getChooserInputValue();
            if (civ != null) {
                result = civ.getInputValidationResult(isRequired);
            }
        }

        return result;
    }


    public ChooserInputValueSetStyle getStyle() {
        return _Style;
    }

    /**
     * For CustomText the raw XML text is written back unchanged; for other styles the enum name is
     * written.
     */
    @Element(name = "Style", required = false)
    public String getStyleAsText() {
        String styleText;
        if (ChooserInputValueSetStyle.CustomText == _Style) {
            styleText = _StyleAsText;
        } else {
            styleText = _Style.toString();
        }
        return styleText;
    }

    /**
     * With DefaultValue 2 and no selection this returns 2; after setSelectedValue(0) it returns 0,
     * because any negative selection is ignored.
     */
    public int getValue() {
        int selectedValueIndex = DefaultValue;
        if (-1 < selectedValue) {
            selectedValueIndex = selectedValue;
        }
        return selectedValueIndex;
    }

    public String[] getValueNames() {
        String[] names = new String[Values.size()];
        for (int i = 0; i < Values.size(); i++) {
            names[i] = Values.get(i).Name;
        }

        return names;
    }

    @Override
    public String getXmlValue() {
        String result = null;

        ChooserInputValueSetStyle style = getStyle();
        // Single choice uses only the index and ignores Selected flags; multi choice uses only the
        // flags.
        if (ChooserInputValueSetStyle.SingleChoice == style) {
            ChooserInputValue civ = getChooserInputValue();
            if (civ != null) {
                result = civ.getXmlValue();
            }
        } else if (ChooserInputValueSetStyle.MultiChoice == style) {
            ArrayList<ChooserInputValue> selected = getSelectedValues();
            if (selected != null && selected.size() > 0) {
                String[] values = new String[selected.size()];
                for (int i = 0; i < selected.size(); i++) {
                    values[i] = selected.get(i).getXmlValue();
                }

                result = join(values);
            }
        }

        return result;
    }

    /**
     * The array must have at least Values.size() entries, one for each value at the same index.
     */
    public void setCheckedItems(boolean[] isCheckedArray) {
        for (int i = 0; i < Values.size(); i++) {
            Values.get(i).setIsSelected(isCheckedArray[i]);
        }
    }

    public void setSelectedValue(int selectedIndex) {
        this.selectedValue = selectedIndex;
    }

    public void setStyle(ChooserInputValueSetStyle style) {
        _Style = style;
        // For CustomText the earlier custom text is kept, because the enum name would replace it.
        if (ChooserInputValueSetStyle.CustomText != _Style) {
            _StyleAsText = _Style.toString();
        }
    }

    @Element(name = "Style", required = false)
    public void setStyleAsText(String styleText) {
        // Enum.valueOf throws on an unknown or null name; the catch stores it as CustomText, so
        // "MultiChoice" maps to MultiChoice while "Dropdown" becomes CustomText with text
        // "Dropdown".
        try {
            _Style = Enum.valueOf(ChooserInputValueSetStyle.class, styleText);
            _StyleAsText = _Style.toString();
        } catch (Exception e) {
            _StyleAsText = styleText;
            _Style = ChooserInputValueSetStyle.CustomText;
        }
    }

}
