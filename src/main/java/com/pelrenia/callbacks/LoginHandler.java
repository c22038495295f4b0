/*
 * Handles the result of a login request whose data is an access token. On success it stores the
 * token's value in CredentialManager, builds the home intent from the Login activity through
 * ActivityIntents and starts it. On failure the Login activity shows the error, and any exception
 * thrown while doing so is printed and swallowed.
 */
package com.pelrenia.callbacks;

import android.content.Intent;

import com.pelrenia.rsa.TextValue;
import com.belsavik.callback.ContextResultHandler;
import com.belsavik.callback.ServiceResult;
import com.belsavik.mobilebenefits.activity.Login;
import com.belsavik.session.ActivityIntents;
import com.belsavik.session.CredentialManager;

public class LoginHandler<T, A extends Login> extends ContextResultHandler {

    public LoginHandler(A activity){
        super(activity);
    }


    public void onFailure(ServiceResult<T> results, A login){
        try {
            login.showLoginError(results);
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public void onSuccess(ServiceResult<T> results, A login){

        TextValue tokenContainer = (TextValue) results.data;
        CredentialManager.getInstance().storeAccessToken(tokenContainer.getValue());

        // The token is stored before this intent is built and started, so it is already in
        // CredentialManager by then.
        Intent launchIntent = ActivityIntents.createHomeIntent(login);

        login.startActivity(launchIntent);
    }

    @Override
    public void handleGetDataIsSuccessful(ServiceResult results, Object context) {
        onSuccess(results, (A)context);
    }

    @Override
    public void handleGetDataIsUnsuccessful(ServiceResult results, Object context) {
        onFailure(results, (A)context);
    }
}
