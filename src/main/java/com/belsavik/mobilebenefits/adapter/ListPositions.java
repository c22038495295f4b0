/*
 * Static helpers that convert between ListView positions, which count header views, and adapter
 * data positions, plus a search for an input field flagged with a validation error.
 */
package com.belsavik.mobilebenefits.adapter;

import android.widget.AdapterView;
import android.widget.ListView;

import com.belsavik.resource.ListItem;

import java.util.HashMap;
import java.util.Map;

public class ListPositions {
    public static int toDataPosition(
    	AdapterView<?> adapterView,
    	int viewPosition
    ) {
    	// The AdapterView must be a ListView, or the cast throws ClassCastException; with two
    	// headers, view position 5 becomes data position 3.
    	int headerCount = ((ListView)adapterView).getHeaderViewsCount();
    	return viewPosition - headerCount;
    }
    public static int toViewPosition(
        	AdapterView<?> adapterView,
        	int dataPosition
        ) {
        	int headerCount = ((ListView)adapterView).getHeaderViewsCount();
        	return headerCount + dataPosition;
        }

	public static int findInputErrorPosition(HashMap<Integer, ListItem> inputFields) {
        int result;
    
        result = -1;
        // HashMap iteration order is unspecified, so when several fields fail, any one of their
        // keys may be returned; -1 means none failed.
        for(Map.Entry<Integer, ListItem> entry : inputFields.entrySet()) {
            if( entry.getValue().getHasInputValidationError() ) {
                result = entry.getKey();
                break;
            }
        }
        return result;
	}
}
