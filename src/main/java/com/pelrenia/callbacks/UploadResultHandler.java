package com.pelrenia.callbacks;

import android.net.Uri;

import com.belsavik.callback.ContextResultHandler;
import com.belsavik.callback.ServiceResult;
import com.belsavik.session.PostQueue;
import com.belsavik.mobilebenefits.activity.ActivityScreen;

/**
 * Holds an upload's success and failure messages, link and queue across one file post. Both
 * outcomes resume the same upload handling and differ only in how the current queue entry is marked.
 */
public class UploadResultHandler<T, A extends ActivityScreen> extends ContextResultHandler
{
  private String successMessage;
  private String failureMessage;
  private Uri uri;
  private PostQueue postQueue;

  public UploadResultHandler(A context, String successMessage, String failureMessage, Uri uri, PostQueue postQueue)
  {
    super(context);
    this.successMessage = successMessage;
    this.failureMessage = failureMessage;
    this.uri = uri;
    this.postQueue = postQueue;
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
    // The mark must come before handleUploadResult, which receives this same queue object.
    postQueue.markCurrent(true);
    context.handleUploadResult(successMessage, failureMessage, uri, postQueue);
  }

  public void handleFailure(ServiceResult<T> result, A context)
  {
    postQueue.markCurrent(false);
    context.handleUploadResult(successMessage, failureMessage, uri, postQueue);
  }
}
