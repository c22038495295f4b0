package com.pelrenia.callbacks;

import com.belsavik.callback.ContextResultHandler;
import com.belsavik.callback.ServiceResult;
import com.belsavik.mobilebenefits.activity.Login;

/**
 * Links service callbacks to a Login activity, with the outcomes crossed over.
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
    handleFailure(rawResult, (A) ctx);   // Yes, these are reversed!
  }

  @Override
  public void handleGetDataIsUnsuccessful(ServiceResult rawResult, Object ctx)
  {
    // An unsuccessful service call resets the login form and then runs handleLoginSuccess.
    handleSuccess(rawResult, (A) ctx);  // Yes, these are reversed!
  }

  public void handleSuccess(ServiceResult<T> result, A context)
  {
    // The form is reset before handleLoginSuccess receives the result.
    context.resetCredentialFields();
    context.handleLoginSuccess(result);
  }

  public void handleFailure(ServiceResult<T> result, A context)
  {
    context.handleRegistrationResponse(result);
  }
}
