/*
 * Login callback for results whose data type is Serializable. Success passes the whole result to
 * the Login activity's handleDataResponse and failure passes it to showLoginError. No token is
 * stored here. The inherited hooks cast the untyped context to the Login type.
 */
package com.pelrenia.callbacks;

import com.belsavik.callback.ContextResultHandler;
import com.belsavik.callback.ServiceResult;
import com.belsavik.mobilebenefits.activity.Login;

import java.io.Serializable;

public class SerializableLoginHandler<T extends Serializable, A extends Login> extends ContextResultHandler {

    public SerializableLoginHandler(A activity){
        super(activity);
    }

    public void onFailure(ServiceResult<T> results, A login){
        login.showLoginError(results);
    }


    public void onSuccess(ServiceResult<T> results, A login){
        login.handleDataResponse(results);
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
