/*
 * Handles list items that carry a message. It shows the message's title and text in a
 * LoginErrorDialog through the screen's showDialogFragment.
 */
package com.belsavik.mobilebenefits.activity;

import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemMessage;

class MessageClickBehavior implements IListItemOnClickBehavior {
    final ActivityScreen screen;

    MessageClickBehavior(ActivityScreen screen) {
        this.screen = screen;
    }

    public void execute(ListItem listItem){
        ListItemMessage listItemMessage = listItem.getListItemMessage();

        LoginErrorDialog dialog = new LoginErrorDialog();
        dialog.showTitledMessage(listItemMessage.getTitle(), listItemMessage.getText());
        screen.showDialogFragment(dialog);
    }
}
