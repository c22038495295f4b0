/*
 * Routes a login-state result to the Login activity. Success goes to handleLoginResultRedirect and
 * failure to handleUnsuccessfulLogin, and each receives the whole ServiceResult. The inherited
 * hooks cast the untyped context to the Login type.
 */
package com.pelrenia.callbacks;

import com.belsavik.callback.ContextResultHandler;
import com.belsavik.callback.ServiceResult;
import com.belsavik.mobilebenefits.activity.Login;

public class LoginStateHandler<T, A extends Login> extends ContextResultHandler {

    public LoginStateHandler(A context){
        super(context);
    }

    public void onFailure(ServiceResult<T> results, A context){
        context.handleUnsuccessfulLogin(results);
    }

    public void onSuccess(ServiceResult<T> results, A context){
        context.handleLoginResultRedirect(results);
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
