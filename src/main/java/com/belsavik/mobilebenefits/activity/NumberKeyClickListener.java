package com.belsavik.mobilebenefits.activity;

import android.view.View;

class NumberKeyClickListener implements View.OnClickListener {
    /* package */ final Login login;

    /* package */ NumberKeyClickListener( Login login ) {
        this.login = login;
    }

    @Override
    public void onClick( View source ) {
        login.vibrate2();
        // Saved before the stage is checked, so this runs on every key press in any stage.
        login.saveCredentials( "Login", "OnClickListenerNumber.onClick" );

        if( LoginStage.Enter == login.getState() ) {
            String digit = login.getButtonText( source );
            login.appendDigit( digit );
            login.updateCurrentDot();
            // Buttons are disabled before the retry so no extra digits arrive. The passcode is
            // cleared after retryLogin returns.
            if( login.isPasscodeComplete() ) {
                login.setDigitButtonsEnabled( false );
                login.retryLogin();
                login.clearPasscode();
            }
        }
        else if( LoginStage.Create == login.getState() ) {
            String digit = login.getButtonText( source );
            login.appendDigit( digit );
            login.updateCurrentDot();
            // A full first passcode moves to Reenter for confirmation.
            if( login.isPasscodeComplete() ) {
                login.applyState( LoginStage.Reenter );
            }
        }
        else if( LoginStage.Reenter == login.getState() ) {
            String digit = login.getButtonText( source );
            login.appendReenteredDigit( digit );
            login.updateNextDot();
            // Match: buttons lock, the message clears and data is fetched. Mismatch: back to
            // Create with the Mismatch message. The reentered passcode is cleared either way.
            if( login.isReenteredComplete() ) {
                if( login.passcodesMatch() ) {
                    login.setDigitButtonsEnabled( false );
                    login.setMessage( LoginErrorKind.Empty );
                    login.fetchPasscodeData();
                }
                else {
                    login.setMessage( LoginErrorKind.Mismatch );
                    login.applyState( LoginStage.Create );
                }
                login.clearReenteredPasscode();
            }
        }
    }
}
