/*
 * List item action that opens a new change-passcode dialog on each click and ignores the tapped
 * item entirely.
 */
package com.belsavik.mobilebenefits.activity;

import com.belsavik.mobilebenefits.dialog.ChangePasscodeDialog;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;

class ShowDialogClickBehavior implements IListItemOnClickBehavior {
    final ActivityScreen activity;

    /* package */ ShowDialogClickBehavior( ActivityScreen aActivity ) {
        activity = aActivity;
    }

    @Override
    public void execute( ListItem listItem ) {
        ChangePasscodeDialog dialog = new ChangePasscodeDialog();
        activity.showDialogFragment( dialog );
    }
}
