package com.fenritor.android.task;

/**
 * Steps of a {@link BaseAsyncTask}; all run on the UI thread except onDoInBackgroundTask.
 * @see AsyncTask for what each step is for
 */
public interface AsyncTaskCallback {
	public void onPreDoInBackgroundTask(BaseAsyncTask task, int taskType, Object inputParameter);

	/**
	 * This is the only step off the UI thread, so it must not touch views.
	 */
	public Object onDoInBackgroundTask(BaseAsyncTask task, int taskType, Object inputParameter);

	public void onProgressUpdate(BaseAsyncTask task, int taskType, Object inputParameter, Object... values);

	public void onBackgroundTaskResult(BaseAsyncTask task, int taskType, Object inputParameter, Object result);

	/**
	 * This and onDismissBackgroundTaskProgress are the show and hide pair of the task's progress
	 * display.
	 */
	public void onDisplayBackgroundTaskProgress(BaseAsyncTask task, int taskType, Object inputParameter);

	public void onDismissBackgroundTaskProgress(BaseAsyncTask task, int taskType, Object inputParameter);

	public void onStopBackgroundTask(BaseAsyncTask task, int taskType, Object inputParameter, boolean isStopByUser);
}
