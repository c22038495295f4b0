package com.belsavik.mobilebenefits.adapter;

import android.text.Editable;
import android.text.TextWatcher;

import com.belsavik.resource.ListItem;

/**
 * Writes each edit of a text field back to its item's input, which display, validation and the
 * posted form read.
 */
class InputChangeWatcher implements TextWatcher {
    final ItemListAdapter adapter;
    final ListItem item;

    public InputChangeWatcher(ItemListAdapter adapter, ListItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing to do here...
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing to do here...
    }

    public void afterTextChanged(Editable s) {
        item.Input.TextField.setValue(s.toString());
    }
}
