/*
 * Scrolls the screen to a view's section and item when the view gains focus, using positions
 * stored as view tags.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;

import com.belsavik.mobilebenefits.R;

class ItemFocusListener implements View.OnFocusChangeListener {
    final ActivityScreen screen;

    ItemFocusListener(ActivityScreen screen) {
        this.screen = screen;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Both tags must be set on the view as Integers, since they are unboxed here.
            int sectionPosition = (Integer) v.getTag(R.id.keyAdapterSectionPosition);
            int itemPosition = (Integer) v.getTag(R.id.keyItemPositionWithinAdapter);
            screen.scrollToSectionItem(sectionPosition, itemPosition);
        }
    }
}
