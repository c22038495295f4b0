package com.belsavik.mobilebenefits.activity;

import android.view.View;

public class SetTimeoutAlarmClickListener implements android.view.View.OnClickListener {
    /* package */ final Login login;

    public SetTimeoutAlarmClickListener( Login login ) {
        this.login = login;
    }

    @Override
    public void onClick( View view ) {
        // Only sets or cancels the login timeout. No login is started.
        login.updateUsernameTimeoutAlarm( "Login", "OnClickListenerSetTimeoutAlarm.onClick" );
    }
}
