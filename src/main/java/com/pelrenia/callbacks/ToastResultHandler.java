/*
 * Handles a service result for an ActivityScreen that reports success with a toast. On success it
 * deletes the temp file held by TempFileManager, shows the returned ConsumerLoginResult as a toast
 * and reloads the screen. On failure it hands the whole result to the activity.
 */
package com.pelrenia.callbacks;

import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.callback.ContextResultHandler;
import com.belsavik.callback.ServiceResult;
import com.belsavik.session.TempFileManager;
import com.belsavik.mobilebenefits.activity.ActivityScreen;

public class ToastResultHandler<T, A extends ActivityScreen> extends ContextResultHandler
{
  public ToastResultHandler(A context)
  {
    super(context);
  }

  @Override
  public void handleGetDataIsSuccessful(ServiceResult result, Object activity)
  {
    handleSuccess(result, (A) activity);
  }

  @Override
  public void handleGetDataIsUnsuccessful(ServiceResult result, Object activity)
  {
    handleFailure(result, (A) activity);
  }

  public void handleSuccess(ServiceResult<T> result, A context)
  {
    TempFileManager.getInstance(context).deleteTempFile();

    // result.data must be a ConsumerLoginResult or this cast throws.
    context.showToast((ConsumerLoginResult) result.data);
    context.retryLoad();
  }

  public void handleFailure(ServiceResult<T> result, A context)
  {
    context.handleObjectFromUnsuccessfulRequest(result);
  }
}
