package com.pelrenia.callbacks;

import com.belsavik.callback.ContextResultHandler;
import com.belsavik.callback.ServiceResult;
import com.belsavik.mobilebenefits.activity.Login;

/**
 * Links service callbacks to a Login activity.
 */
public class LoginResultHandler<T, A extends Login> extends ContextResultHandler
{
  public LoginResultHandler(A context)
  {
    super(context);
  }

  @Override
  public void handleGetDataIsSuccessful(ServiceResult rawResult, Object ctx)
  {
    // A successful service call ends in handleRegistrationResponse.
    handleSuccess(rawResult, (A) ctx);
  }

  @Override
  public void handleGetDataIsUnsuccessful(ServiceResult rawResult, Object ctx)
  {
    // An unsuccessful service call resets the login form and then runs handleUnsuccessfulLogin.
    handleFailure(rawResult, (A) ctx);
  }

  public void handleFailure(ServiceResult<T> result, A context)
  {
    // The form is reset before handleUnsuccessfulLogin receives the result.
    context.resetCredentialFields();
    context.handleUnsuccessfulLogin(result);
  }

  public void handleSuccess(ServiceResult<T> result, A context)
  {
    context.handleRegistrationResponse(result);
  }
}
