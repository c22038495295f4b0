package com.belsavik.mobilebenefits.activity;

import android.view.View;
import android.widget.EditText;

class SetupNumberKeyListener implements View.OnClickListener {
    /* package */ final Login login;

    /* package */ SetupNumberKeyListener( Login login ) {
        this.login = login;
    }

    @Override
    public void onClick( View source ) {
        login.vibrate();
        // On the username and password form a digit key types into the focused field.
        View focused = login.getCurrentFocus();
        if( focused instanceof EditText ) {
            ( (EditText) focused ).append( login.getButtonText( source ) );
        }
    }
}
