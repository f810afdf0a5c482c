/*
 * Runs one HTTP request as a SimpleAsyncTask, taking the method, headers, params and response
 * parsing from a stored HttpAsyncTaskCallback. execute stores the callback before starting with
 * the URL. The background step opens the connection, reads the body as a string and parses it. Its
 * result, either a parsed value or an exception, is turned by onBackgroundTaskResult into a
 * success or failure call.
 */
package com.fenritor.android.task.http;

import com.fenritor.android.task.BaseAsyncTask;
import com.fenritor.android.task.SimpleAsyncTask;
import com.fenritor.android.task.SimpleAsyncTaskCallback;
import com.fenritor.network.util.HttpParamsList;
import com.fenritor.network.util.HttpUtils;
import com.fenritor.network.util.IOUtil;
import com.fenritor.util.Log;

import java.net.HttpURLConnection;

/**
 * 
 * execute async http network request
 * 
 */
public class HttpAsyncTask<R> extends SimpleAsyncTask<String, R> implements HttpAsyncTaskCallback<R> {

    @Override
    public SimpleAsyncTask<String, R> execute(String url, SimpleAsyncTaskCallback<String, R> callback) {
        // Always rejects the untyped callback, so callers must use the HttpAsyncTaskCallback
        // overload that the getters below depend on.
        throw new IllegalArgumentException("Please do not use this method");
    }

    /**
     * Stores the callback before start(url), so the background work sees its method, params,
     * headers and parsing.
     */
    public HttpAsyncTask<R> execute(String url, HttpAsyncTaskCallback<R> callback) {
        mCallback = callback;
        start(url);
        return this;
    }

    @Override
    public Object onDoInBackgroundTask(BaseAsyncTask task, int flag, Object input) {
        // Any exception from connecting, reading or parsing is logged and returned as the result
        // itself, so onBackgroundTaskResult can tell it apart from a parsed value.
        try {
            HttpURLConnection conn = getConnection(getRequestUrl(), getRequestMethod());
            String httpContent = getResponse(conn);
            R res = onParseResponse(httpContent);
            return res;
        } catch (Exception e) {
            Log.printStackTrace(e);
            return e;
        }
    }

    /**
     * create customed request url
     */
    protected String getRequestUrl() {
        return (String)getInputParameter();
    }

    /**
     * create connection with http parameters and http headers parameters
     */
    protected HttpURLConnection getConnection(String url, String method) {
        // Only the exact, case-sensitive "POST" picks a POST connection; null, "GET" or "post" all
        // fall through to GET.
        if (method != null && method.equals("POST")) {
            return HttpUtils.createHttpPOSTUrlConnection(url, getHttpHeaders(), getHttpParams());
        } else {
            return HttpUtils.createHttpGETUrlConnection(url, getHttpHeaders(), getHttpParams());
        }
    }

    /**
     * get http response string
     */
    protected String getResponse(HttpURLConnection httpConn) throws Exception {
        return IOUtil.readStringWithLine(httpConn.getInputStream(), true);
    }

    @Override
    public void onBackgroundTaskResult(BaseAsyncTask task, int flag, Object input, Object obj) {
        // A null result counts as failure too: a parser returning null is reported as unsuccessful
        // with a null exception.
        if (obj != null && !Exception.class.isInstance(obj)) {
            onBackgroundTaskResult(this, true, (R)obj, null);
        } else {
            onBackgroundTaskResult(this, false, null, (Exception)obj);
        }
    }

    @Override
    public String getRequestMethod() {
        // Each of these getters returns null when no HttpAsyncTaskCallback is stored, and
        // getConnection passes that null on to HttpUtils.
        if (mCallback != null && mCallback instanceof HttpAsyncTaskCallback) {
            return ((HttpAsyncTaskCallback<R>)mCallback).getRequestMethod();
        }
        return null;
    }

    @Override
    public HttpParamsList getHttpParams() {
        if (mCallback != null && mCallback instanceof HttpAsyncTaskCallback) {
            return ((HttpAsyncTaskCallback<R>)mCallback).getHttpParams();
        }
        return null;
    }

    @Override
    public HttpParamsList getHttpHeaders() {
        if (mCallback != null && mCallback instanceof HttpAsyncTaskCallback) {
            return ((HttpAsyncTaskCallback<R>)mCallback).getHttpHeaders();
        }
        return null;
    }

    @Override
    public R onParseResponse(String responseContent) throws Exception {
        if (mCallback != null && mCallback instanceof HttpAsyncTaskCallback) {
            return ((HttpAsyncTaskCallback<R>)mCallback).onParseResponse(responseContent);
        }
        return null;
    }
}
