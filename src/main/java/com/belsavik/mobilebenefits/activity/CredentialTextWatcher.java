package com.belsavik.mobilebenefits.activity;

import android.text.Editable;
import android.text.TextWatcher;

class CredentialTextWatcher implements TextWatcher {
    /* package */ final Login login;

    /* package */ CredentialTextWatcher( Login login ) {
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
        // The setup button is enabled only while both fields are filled.
        login.updateLoginButtonEnabled();
    }
}
