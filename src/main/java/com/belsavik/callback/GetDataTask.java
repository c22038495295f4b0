/*
 * Fetches data for a URI through the consumer facade and delivers the ServiceResult to a
 * ContextResultHandler as the obj of a what-0 message, so handling runs on that handler's thread.
 */
package com.belsavik.callback;

import android.net.Uri;
import android.os.Message;

import com.belsavik.consumer.IConsumerServicesFacade;

/**
 * Dispatches a consumer request and sends a message back with the service result.
 */
public class GetDataTask<T, A> implements Runnable {

    private ContextResultHandler<T, A> handler;
    private Uri uri;
    private IConsumerServicesFacade facade;
    private Class<T> resultType;

    public GetDataTask(ContextResultHandler<T, A> handler, Uri uri, IConsumerServicesFacade facade, Class<T> resultType) {
        this.handler = handler;
        this.uri = uri;
        this.facade = facade;
        this.resultType = resultType;
    }

    @Override
    public void run() {
        Message msg;
        // With no URI the facade is skipped and a null result is sent, which the handler treats as
        // success.
        if (uri == null) {
            msg = Message.obtain(handler, 0, null);
        } else {
            ServiceResult<T> result = facade.getData(resultType, uri);
            msg = Message.obtain(handler, 0, result);
        }
        msg.sendToTarget();
    }
}
