/*
 * Delete key handler for the passcode keypad. It vibrates, removes the last digit of whichever
 * passcode the current stage is filling, redraws that passcode's dots, and then re-arms the
 * timeout alarm that matches the stage.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;

class LoginDeleteClickListener implements View.OnClickListener {
    /* package */ final Login login;

    /* package */ LoginDeleteClickListener( Login login ) {
        this.login = login;
    }

    @Override
    public void onClick( View source ) {
        login.vibrate();
        LoginStage state = login.getState();

        // Enter and Create edit the first passcode, while Reenter edits only the confirmation
        // copy, so a delete during Reenter leaves the first entry intact. Initializing and Setup
        // only vibrate.
        if( LoginStage.Enter == state || LoginStage.Create == state ) {
            login.deleteLastDigit();
            login.updatePasscodeDots();
        }
        else if( LoginStage.Reenter == state ) {
            login.deleteLastReenteredDigit();
            login.updateReenteredPasscodeDots();
        }

        // The timeout alarm is scheduled after the deletion. Enter uses the passcode variant, and
        // other stages schedule nothing.
        if( LoginStage.Create == state || LoginStage.Reenter == state ) {
            login.scheduleInternalSet( "Login", "OnClickListenerDelete.onClick" );
        }
        else if( LoginStage.Enter == state ) {
            login.updatePasscodeTimeoutAlarm( "Login", "OnClickListenerDelete.onClick" );
        }
    }
}
