package com.pelrenia.callbacks;

import android.net.Uri;

import com.belsavik.callback.ContextResultHandler;
import com.belsavik.callback.ServiceResult;
import com.belsavik.session.PostQueue;
import com.belsavik.mobilebenefits.activity.ActivityScreen;

/**
 * Holds an upload's title, message, link and queue across a prompt. Both outcomes resume the same
 * upload handling and differ only in how the current queue entry is marked.
 */
public class ResultPromptHandler<T, A extends ActivityScreen> extends ContextResultHandler
{
  private String title;
  private String message;
  private Uri uri;
  private PostQueue settings;

  public ResultPromptHandler(A context, String title, String message, Uri uri, PostQueue settings)
  {
    super(context);
    this.title = title;
    this.message = message;
    this.uri = uri;
    this.settings = settings;
  }

  @Override
  public void handleGetDataIsSuccessful(ServiceResult result, Object activity)
  {
    handleConfirm(result, (A) activity);
  }

  @Override
  public void handleGetDataIsUnsuccessful(ServiceResult result, Object activity)
  {
    handleCancel(result, (A) activity);
  }

  public void handleConfirm(ServiceResult<T> result, A context)
  {
    // The mark must come before handleUploadResult, which receives this same queue object.
    settings.markCurrent(true);
    context.handleUploadResult(title, message, uri, settings);
  }

  public void handleCancel(ServiceResult<T> result, A context)
  {
    settings.markCurrent(false);
    context.handleUploadResult(title, message, uri, settings);
  }
}
