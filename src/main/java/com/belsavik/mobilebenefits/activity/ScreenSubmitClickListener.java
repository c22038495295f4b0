/*
 * Submit action for a screen form. It first marks every list item to show its validation message.
 * When input is invalid, it redraws the lists and scrolls to the selected item. Otherwise, it
 * serializes the screen as form bytes and uploads them to the action's URI, with a pending
 * operation derived from the screen content.
 */
package com.belsavik.mobilebenefits.activity;

import android.net.Uri;
import android.view.View;

import com.belsavik.session.ScreenActivityHelper;
import com.belsavik.mobilebenefits.action.ActionClickListener;
import com.belsavik.mobilebenefits.operation.PendingOperation;
import com.belsavik.resource.Screen;

public class ScreenSubmitClickListener extends ActionClickListener {
    /* package */ final ActivityScreen activity;
    
    public ScreenSubmitClickListener( ActivityScreen activity ) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick( View view ) {
        Screen screen = activity.getScreen();
        boolean shouldSetValidationErrorMessage = true;
        // Runs before the error check below, so that check sees the validation messages just set
        // with the activity's format map.
        screen.setAllListItemsShouldShowValidationErrorMessageAndSetValidationErrorMessage( shouldSetValidationErrorMessage,  activity.getInputValidationResultToInputValidationErrorMessageFormatMap() );
        if( screen.getHasInputValidationError() ) {
            activity.reloadScreenLists();
            activity.scrollToSelectedItem();
        }
        else {
            // Reached only when no item has a validation error, so invalid forms are never
            // uploaded.
            byte[] formBytes = screen.getScreenAsFormByteArray();
            Uri uri = getAction().getUri();
            PendingOperation pendingOperation = ScreenActivityHelper.getPendingOperation( screen.getContent() );
            activity.uploadBytes( formBytes, uri, pendingOperation );
        }
    }
}
