package com.fenritor.android.task;

/**
 * Result of a typed task, on the UI thread: isCompleted with the result, or not with the error
 * (which may be null).
 */
public interface IAsyncTaskResult<R> {
	/**
	 * result is meaningful only when isCompleted is true.
	 */
	public void onBackgroundTaskResult(BaseAsyncTask task, boolean isCompleted, R result, Exception error);
}
