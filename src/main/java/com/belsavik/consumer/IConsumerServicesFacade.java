/*
 * Declares generic GET and POST calls to a Uri, returning a ServiceResult typed by the requested
 * class, with POST taking a typed payload and progress listener.
 */
package com.belsavik.consumer;

import android.net.Uri;

import com.belsavik.callback.PercentProgressListener;
import com.belsavik.callback.ServiceResult;

public interface IConsumerServicesFacade {
    <T>ServiceResult<T> getData(Class<T> requestType, Uri uri);
    <T, P>ServiceResult<T> postData(Class<T> requestType, Uri uri, P data, Class<P> dataType, String contentType, PercentProgressListener progressListener);
}
