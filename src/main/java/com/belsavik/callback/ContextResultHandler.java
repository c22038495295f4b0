package com.belsavik.callback;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Use this to encapsulate this use case of:
 * Dispatch work on another thread, and update the UI when work completes, using a handler
 * that could be called after the context has been finished.
 */
public abstract class ContextResultHandler<T, A> extends Handler {

    private final WeakReference<A> contextRef;

    public ContextResultHandler(A context) {
        contextRef = new WeakReference<A>(context);
    }

    /**
     * A null context means the weak reference was cleared. A fragment whose activity is null or
     * finishing counts as invalid.
     */
    private boolean isContextValid(A context) {
        boolean isValid = context != null;
        if (context instanceof Activity) {
            isValid &= !((Activity) context).isFinishing();
        } else if (context instanceof Fragment) {
            Activity activity = ((Fragment) context).getActivity();
            isValid &= activity != null && !activity.isFinishing();
        }
        return isValid;
    }

    /** Handle a successful communication and parse of the response.  */
    public abstract void handleGetDataIsSuccessful(ServiceResult<T> result, A context);

    /** Handle the case where communication was not successful or the response was not able to be parsed. */
    public abstract void handleGetDataIsUnsuccessful(ServiceResult<T> result, A context);

    /**
     * If the context is gone or finishing, the result is dropped and neither callback runs.
     */
    public void handleMessage(Message msg) {
        @SuppressWarnings("unchecked")
        ServiceResult<T> result = (ServiceResult<T>) msg.obj;
        A context = contextRef.get();
        if (isContextValid(context)) {
            // A missing result is passed on as successful; without a login result, an exception
            // marks the failure.
            boolean isSuccessful = result == null || (result.loginResult == null ? result.exception == null : result.loginResult.getIsSuccessful());
            if (isSuccessful) {
                handleGetDataIsSuccessful(result, context);
            } else {
                handleGetDataIsUnsuccessful(result, context);
            }
        }
    }
}
