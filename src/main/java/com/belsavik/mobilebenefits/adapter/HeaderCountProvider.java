package com.belsavik.mobilebenefits.adapter;

import android.widget.ListView;

/**
 * Supplies the number of header rows in a ListView.
 */
public interface HeaderCountProvider {
	int getHeaderCount(ListView listView);
}
