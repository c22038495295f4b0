/*
 * Receives the outcome of a RequestTask, which calls at most one of these two methods per result.
 */
package com.pelrenia.request;

import com.belsavik.callback.ServiceResult;

public interface RequestCallback<T> {

    public void onCallbackSuccess(ServiceResult<T> result);
    public void onCallbackFailure(ServiceResult<T> result);

}
