/*
 * Digit key handler that drives the passcode stages. In Enter, it collects digits and retries
 * login once the passcode is complete. In Create, it fills the first passcode and moves to Reenter
 * when complete. In Reenter, it collects the confirmation; on a match it disables digits, clears
 * the message and requests a ticket, and on a mismatch it shows the Mismatch message and returns
 * to Create.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;

class NumberKeyClickListener implements View.OnClickListener {
    /* package */ final Login login;

    /* package */ NumberKeyClickListener( Login login ) {
        this.login = login;
    }

    @Override
    public void onClick( View source ) {
        login.vibrate();
        // Scheduled before the stage is checked, so this runs on every key press in any stage.
        login.scheduleInternalSet( "Login", "OnClickListenerNumber.onClick" );

        if( LoginStage.Enter == login.getState() ) {
            String digit = login.getButtonText( source );
            login.appendPasscodeDigit( digit );
            login.updatePasscodeDots();
            if( login.isPasscodeComplete() ) {
                // Digit buttons are disabled before the retry, and the passcode is cleared right
                // after retryLogin returns, so the retry must read the digits before that.
                login.setDigitButtonsEnabled( false );
                login.retryLogin();
                login.clearPasscode();
            }
        }
        else if( LoginStage.Create == login.getState() ) {
            String digit = login.getButtonText( source );
            login.appendPasscodeDigit( digit );
            login.updatePasscodeDots();
            if( login.isPasscodeComplete() ) {
                // The first passcode is kept when moving to Reenter so the confirmation can be
                // compared against it.
                login.applyState( LoginStage.Reenter );
            }
        }
        else if( LoginStage.Reenter == login.getState() ) {
            String digit = login.getButtonText( source );
            login.appendReenteredDigit( digit );
            login.updateReenteredPasscodeDots();
            if( login.isReenteredPasscodeComplete() ) {
                if( login.passcodesMatch() ) {
                    login.setDigitButtonsEnabled( false );
                    login.applyMessage( LoginErrorKind.Empty );
                    login.requestTicket();
                }
                else {
                    login.applyMessage( LoginErrorKind.Mismatch );
                    login.applyState( LoginStage.Create );
                }
                // The confirmation is cleared on both match and mismatch, while the first passcode
                // is not cleared here.
                login.clearReenteredPasscode();
            }
        }
    }
}
