/*
 * Click handler that starts username/password login directly, the same call the Enter key listener
 * makes on key release.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;

class LoginSubmitClickListener implements View.OnClickListener {
    /* package */ final Login login;

    /* package */ LoginSubmitClickListener( Login login ) {
        this.login = login;
    }

    @Override
    public void onClick( View source ) {
        login.loginWithUsernamePassword();
    }
}
