/*
 * Narrows HttpAsyncTask to GET requests whose callback must be a SimpleHttpAsyncTaskCallback. The
 * inherited execute overload is sealed and throws, and the request method is fixed whatever the
 * callback says.
 */
package com.fenritor.android.task.http;

/**
 * 
 * this async task is execute by http get
 * 
 */
public class HttpGetAsyncTask<R> extends HttpAsyncTask<R> {

    @Override
    public final HttpAsyncTask<R> execute(String url, HttpAsyncTaskCallback<R> callback) {
        throw new IllegalArgumentException("please give me [" + SimpleHttpAsyncTaskCallback.class.getSimpleName()
                + "] callback");
    }

    public HttpAsyncTask<R> execute(String url, SimpleHttpAsyncTaskCallback<R> callback) {
        mCallback = callback;
        start(url);
        return this;
    }

    @Override
    public R onParseResponse(String responseContent) throws Exception {
        // Parsing goes to the SimpleHttpAsyncTaskCallback if one is stored; otherwise the result
        // is null, which is reported as a failure.
        if (mCallback != null && mCallback instanceof SimpleHttpAsyncTaskCallback) {
            return ((SimpleHttpAsyncTaskCallback<R>)mCallback).onParseResponse(responseContent);
        }
        return null;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
