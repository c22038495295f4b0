/*
 * List item action that opens a new delete confirmation dialog on each click. The tapped item's
 * URI is set on the dialog before it is shown.
 */
package com.belsavik.mobilebenefits.activity;

import com.belsavik.mobilebenefits.dialog.DeleteConfirmDialog;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;

class ShowUriDialogClickBehavior implements IListItemOnClickBehavior {
    /* package */ final ActivityScreen activity;
    /* package */ ShowUriDialogClickBehavior( ActivityScreen activity ) {
        this.activity = activity;
    }

    @Override
    public void execute( ListItem listItem ) {
        DeleteConfirmDialog dialog = new DeleteConfirmDialog();
        dialog.setUri( listItem.getUri() );
        activity.showDialogFragment( dialog );
    }
}
