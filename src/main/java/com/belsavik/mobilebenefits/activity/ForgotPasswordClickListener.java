/*
 * Click handler for the forgot/mismatch label. Only when the login's current message is Forgot
 * does it grey the label and open a new change-passcode dialog; any other message kind makes the
 * click do nothing.
 */
package com.belsavik.mobilebenefits.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belsavik.mobilebenefits.dialog.ChangePasscodeDialog;

class ForgotPasswordClickListener implements View.OnClickListener {
    /* package */ final Login login;

    /* package */ ForgotPasswordClickListener( Login login ) {
        this.login = login;
    }

    @Override
    public void onClick( View source ) {
        if( LoginErrorKind.Forgot == login.getMessage() ) {
            TextView label = login.getForgotOrMismatchView();
            label.setTextColor( Color.GRAY );
            ChangePasscodeDialog dialog = new ChangePasscodeDialog();
            login.showDialogFragment( dialog );
        }
    }
}
