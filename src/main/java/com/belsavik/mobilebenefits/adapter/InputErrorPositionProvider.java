package com.belsavik.mobilebenefits.adapter;

import android.widget.ListView;

/**
 * Supplies the view position of the first list item whose input has a validation error, or -1
 * when none has.
 */
public interface InputErrorPositionProvider {
	int getInputErrorPosition(ListView listView);
}
