/*
 * Runnable that applies the login's logoVisible flag to the screen. When the flag is set, the logo
 * is shown over the login background; otherwise, the logo is hidden and the home background is
 * used.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;
import android.widget.ImageView;

import com.belsavik.mobilebenefits.R;

class LoginBackgroundUpdater implements Runnable {
    /* package */ final Login login;

    /* package */ LoginBackgroundUpdater( Login login ) {
        this.login = login;
    }

    @Override
    public void run() {
        final ImageView logo = (ImageView) login.findViewById( R.id.TPALogo );

        // When the layout has no logo view, nothing changes, not even the web view background.
        if( logo != null ) {
            if( login.logoVisible ) {
                logo.setVisibility( View.VISIBLE );
                login.webView.setBackgroundResource( R.drawable.login_background );
            }
            else {
                logo.setVisibility( View.GONE );
                login.webView.setBackgroundResource( R.drawable.home_background );
            }
        }
    }
}
