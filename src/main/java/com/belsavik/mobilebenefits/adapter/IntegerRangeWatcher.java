package com.belsavik.mobilebenefits.adapter;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Watches for digit key events, enforces a range of values while converting to an integer
 * as the user types.
 *
 */
class IntegerRangeWatcher implements TextWatcher {
    final ItemListAdapter adapter;
    int min = 0;
    int max = 0;
    /**
     * replace() and clear() below call afterTextChanged again. This flag stops that nested call
     * from reformatting a second time.
     */
    boolean isFormatting = false;

    public IntegerRangeWatcher(ItemListAdapter adapter, int min, int max) {
        this.adapter = adapter;
        this.min = min;
        this.max = max;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing to do here...
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing to do here...
    }

    public void afterTextChanged(Editable s) {
        if(!isFormatting){
            isFormatting=true;

            // Remove non-digits
            String userInput = s.toString().replaceAll("\\D", "");

            try {
                // An empty string, or more digits than an int holds, throws here and the field is
                // cleared.
                int n = Integer.parseInt( userInput );

                // Enforce the range. A value below min is raised only once another digit could
                // not bring it into range, so values can be typed digit by digit.
                if (n < min && (long) n * 10 > max) {
                    n = min;
                }
                else if (n > max) {
                    n = max;
                }

                // Display comma separators for readability
                String formattedString = NumberFormat.getIntegerInstance(Locale.US)
                        .format(n);
                s.replace(0, s.length(), formattedString);
            }
            catch (NumberFormatException nfe) {
                // Thrown if the user has entered all non-digits, start over
                s.clear();
            }

            isFormatting = false;
        }
    }

}
