/*
 * Fixes the GET task to a String result and offers a one-call way to create and start it with an
 * IAsyncTaskResult.
 */
package com.fenritor.android.task.http;

import com.fenritor.android.task.IAsyncTaskResult;

/**
 * 
 * one simple http get async task who return [String] result
 * 
 */
public class SimpleHttpGetAsyncTask extends HttpGetAsyncTask<String> {

    @Override
    public final HttpAsyncTask<String> execute(String url, SimpleHttpAsyncTaskCallback<String> callback) {
        throw new IllegalArgumentException("Please do not use this method, please use "
                + IAsyncTaskResult.class.getSimpleName() + "<" + String.class.getSimpleName() + "> callback");
    }

    /**
     * quick execute network request
     */
    public static SimpleHttpGetAsyncTask executeQuick(String url, IAsyncTaskResult<String> result) {
        // A fresh task is built on every call and returned after execute has been called with the
        // url.
        SimpleHttpGetAsyncTask task = new SimpleHttpGetAsyncTask();
        task.execute(url, result);
        return task;
    }

    @Override
    public String onParseResponse(String responseContent) {
        // No parsing: the body read by getResponse is returned unchanged.
        return responseContent;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
