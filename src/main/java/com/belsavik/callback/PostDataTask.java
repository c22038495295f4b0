/*
 * Sends a payload of the given type and content type through the consumer facade and delivers the
 * ServiceResult to a ContextResultHandler as a what-0 message. While the post runs, percentages
 * reported to a PostProgressForwarder become messages for the optional ProgressHandler, so
 * progress and result both arrive on handler threads.
 */
package com.belsavik.callback;

import android.net.Uri;
import android.os.Message;

import com.belsavik.consumer.IConsumerServicesFacade;

/**
 * Posts a binary consumer request and sends a message back with the service result,
 * forwarding upload progress to an optional progress handler.
 */
public class PostDataTask<T, A, P> implements Runnable {


    private ContextResultHandler<T, A> handler;
    private Uri uri;
    private IConsumerServicesFacade facade;
    private Class<T> resultType;
    private P postData;
    private Class<P> postDataType;
    private String contentType;
    /**
     * Package-private so PostProgressForwarder can read it at each callback; when null, progress
     * is dropped.
     */
    ProgressHandler progressHandler;

    public PostDataTask(ContextResultHandler<T, A> handler,
                        Uri uri,
                        IConsumerServicesFacade facade,
                        Class<T> resultType,
                        P postData,
                        Class<P> postDataType,
                        String contentType,
                        ProgressHandler progressHandler) {
        this.handler = handler;
        this.uri = uri;
        this.facade = facade;
        this.resultType = resultType;
        this.postData = postData;
        this.postDataType = postDataType;
        this.contentType = contentType;
        this.progressHandler = progressHandler;
    }

    public void run() {
        PostProgressForwarder forwarder = new PostProgressForwarder(PostDataTask.this);
        ServiceResult<T> result =
                facade.postData(resultType, uri, postData, postDataType, contentType, forwarder);
        Message.obtain(handler, 0, result).sendToTarget();
    }

}
