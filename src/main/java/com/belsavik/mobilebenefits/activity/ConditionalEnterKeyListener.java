/*
 * Key listener that runs credential verification on Enter key release, but only when the Login
 * reports its credentials filled. It always returns false, so the key event still reaches the
 * view.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.KeyEvent;
import android.view.View;

class ConditionalEnterKeyListener implements View.OnKeyListener {
    /* package */ final Login login;

    /* package */ ConditionalEnterKeyListener( Login login ) {
        this.login = login;
    }

    @Override
    public boolean onKey( View view, int keyCode, KeyEvent event ) {
        final boolean leaveConsumed = false;

        if( login.areCredentialsFilled() ) {
            if( KeyEvent.KEYCODE_ENTER == keyCode ) {
                if( KeyEvent.ACTION_UP == event.getAction() ) {
                    login.verifyUsernameAndPassword();
                }
            }
        }
        return leaveConsumed;
    }
}
