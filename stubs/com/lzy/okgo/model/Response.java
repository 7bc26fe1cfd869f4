package com.lzy.okgo.model;

/**
 * Stand-in for OkGo's response (see com.lzy.okgo.OkGo): the converted body, or the exception that ended the request.
 */
public class Response<T> {
    public T body;
    public Throwable exception;

    public T body() {
        return body;
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
