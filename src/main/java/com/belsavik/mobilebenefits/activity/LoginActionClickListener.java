/*
 * Click handler that runs the login's credential verification unconditionally, with no check that
 * fields are filled.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;

class LoginActionClickListener implements View.OnClickListener {
    /* package */ final Login login;

    /* package */ LoginActionClickListener( Login login ) {
        this.login = login;
    }

    @Override
    public void onClick( View source ) {
        login.verifyUsernameAndPassword();
    }
}
