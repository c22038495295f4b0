package com.belsavik.mobilebenefits.activity;

import android.text.Editable;
import android.text.TextWatcher;

class UsernameChangeWatcher implements TextWatcher {
    /* package */ final Login login;

    /* package */ UsernameChangeWatcher( Login login ) {
        this.login = login;
    }

    @Override
    public void beforeTextChanged( CharSequence text, int start, int count, int after ) {
    }

    @Override
    public void onTextChanged( CharSequence text, int start, int before, int count ) {
    }

    @Override
    public void afterTextChanged( Editable editable ) {
        // A changed username sets or cancels the login timeout, as the save-username checkbox does.
        login.updateUsernameTimeoutAlarm( "Login", "UsernameChangeWatcher.afterTextChanged" );
    }
}
