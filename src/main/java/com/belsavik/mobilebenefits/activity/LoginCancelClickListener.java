/*
 * Cancel key handler that vibrates and then steps back one passcode stage: Reenter goes to Create,
 * and Create resets to the initial state. In any other stage, only the vibration happens.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;

class LoginCancelClickListener implements View.OnClickListener {
    /* package */ final Login login;

    /* package */ LoginCancelClickListener( Login login ) {
        this.login = login;
    }

    @Override
    public void onClick( View source ) {
        login.vibrate();
        if( LoginStage.Create == login.getState() ) {
            login.resetToInitialState();
        }
        else if( LoginStage.Reenter == login.getState() ) {
            login.applyState( LoginStage.Create );
        }
    }
}
