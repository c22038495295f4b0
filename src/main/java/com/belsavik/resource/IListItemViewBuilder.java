package com.belsavik.resource;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Builds the FrameLayout for a list item at a position, given the view to reuse and its parent.
 */
public interface IListItemViewBuilder {
	public FrameLayout buildView(ListItem listItem, int position, View convertView, ViewGroup parent);
}
