/*
 * List item action that starts an image capture for a result, using an intent the activity builds
 * from the tapped item.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.Intent;

import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;

class PrepareImageClickBehavior implements IListItemOnClickBehavior {
    /* package */ final ActivityScreen activity;
    /* package */ PrepareImageClickBehavior( ActivityScreen activity ) {
        this.activity = activity;
    }

    @Override
    public void execute( ListItem listItem ) {
        Intent intent = activity.getIntentImageCaptureAndPrepare( listItem );
        // Request code 125 separates this result from the 126 used by ImageCaptureClickBehavior.
        activity.startActivityForResult( intent, 125 );
    }
}
