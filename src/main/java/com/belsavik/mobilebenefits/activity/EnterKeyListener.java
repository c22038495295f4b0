/*
 * Key listener that starts username/password login on Enter key release, without checking whether
 * the fields are filled. It always returns false, so the event is never consumed and key-down
 * events are ignored.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener {
    /* package */ final Login login;

    /* package */ EnterKeyListener( Login login ) {
        this.login = login;
    }

    @Override
    public boolean onKey( View view, int keyCode, KeyEvent event ) {
        final boolean leaveConsumed = false;

        if( KeyEvent.KEYCODE_ENTER == keyCode ) {
            if( KeyEvent.ACTION_UP == event.getAction() ) {
                login.loginWithUsernamePassword();
            }
        }
        return leaveConsumed;
    }
}
