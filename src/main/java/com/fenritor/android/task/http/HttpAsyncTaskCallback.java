package com.fenritor.android.task.http;

import com.fenritor.android.task.IAsyncTaskResult;
import com.fenritor.network.util.HttpParamsList;

/**
 * Request and parsing of an {@link HttpAsyncTask}: method ("POST", anything else is GET), params,
 * headers, and the parser of the response body (runs on the background thread).
 */
public interface HttpAsyncTaskCallback<R> extends IAsyncTaskResult<R> {
	/**
	 * Only "POST" selects POST. Every other value gives GET.
	 */
	public String getRequestMethod();

	public HttpParamsList getHttpParams();

	public HttpParamsList getHttpHeaders();

	/**
	 * Runs on the background thread, so parsing can be slow but must not touch views.
	 */
	public R onParseResponse(String responseContent) throws Exception;
}
