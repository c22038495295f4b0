/*
 * Outcome of one request: data, any exception, login result and content type.
 */
package com.belsavik.callback;

import com.belsavik.consumer.ConsumerLoginResult;

public class ServiceResult<T> {
    public Exception exception;
    public T data;
    public ConsumerLoginResult loginResult;
    public String contentType;
}
