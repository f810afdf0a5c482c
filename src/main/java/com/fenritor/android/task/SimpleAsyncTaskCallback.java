package com.fenritor.android.task;

/**
 * Work of a {@link SimpleAsyncTask}: onDoInBackgroundTask runs on the background thread, its result
 * comes back through onBackgroundTaskResult.
 */
public interface SimpleAsyncTaskCallback<I, R> extends IAsyncTaskResult<R> {
	/**
	 * Runs on the background thread, so views must not be touched here.
	 */
	public R onDoInBackgroundTask(SimpleAsyncTask<I, R> task, I inputParameter);
}
