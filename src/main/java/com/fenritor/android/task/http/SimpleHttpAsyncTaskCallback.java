package com.fenritor.android.task.http;

import com.fenritor.android.task.IAsyncTaskResult;

/**
 * Callback of a {@link HttpGetAsyncTask}: only parses the response body (background thread).
 */
public interface SimpleHttpAsyncTaskCallback<R> extends IAsyncTaskResult<R> {
	/**
	 * Runs on the background thread, so views must not be touched here.
	 */
	public R onParseResponse(String responseContent) throws Exception;
}
