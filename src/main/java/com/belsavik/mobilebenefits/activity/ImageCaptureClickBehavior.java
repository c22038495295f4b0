/*
 * List item action that starts image capture for a result, using the intent the activity returns
 * after preparing the output file.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.Intent;

import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;

class ImageCaptureClickBehavior implements IListItemOnClickBehavior {
    /* package */ final ActivityScreen activity;
    /* package */ ImageCaptureClickBehavior( ActivityScreen activity ) {
        this.activity = activity;
    }

    @Override
    public void execute( ListItem listItem ) {
        Intent intent = activity.getImageCaptureIntentAndPrepareFile();
        // Request code 126 identifies this result in onActivityResult, apart from the 125 used by
        // PrepareImageClickBehavior.
        activity.startActivityForResult( intent, 126 );
    }
}
