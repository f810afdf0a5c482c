package com.fenritor.android.task;

/**
 * @see BaseAsyncTask
 * 
 *
 */
public class AsyncTask extends BaseAsyncTask{

	/**
	 * onPreDoInBackgroundTask: call before doInBackground(), run on UI thread, these code run before do in background
	 * start some progressing view, show progress on status icon, active some sound.......etc
	 */
	@Override
	public void onPreDoInBackgroundTask(BaseAsyncTask task, int taskType, Object inputParameter) {

	}

	/**
	* doInBackground(): run on background thread
	*	- not use any view, call publishDataOnUiThread(values) for update or publish data
	*/
	@Override
	public Object onDoInBackgroundTask(BaseAsyncTask task, int taskType, Object inputParameter) {
		// Returning null means there is no background work here. The null is handed unchanged to
		// onBackgroundTaskResult, unless the task was stopped first. Every hook in this class is
		// an empty default, so a subclass overrides only the ones it needs. Each hook gets the
		// task, the task type given to start(int, Object), and the input parameter, which is null
		// if the task was started with start().
		return null;
	}
	
	/**
	* onProgressUpdate(): run on UI thread, you implement behavior for displaying
	*	- you can update progress bar
	*	- you can update view
	*/
	@Override
	public void onProgressUpdate(BaseAsyncTask task, int taskType, Object inputParameter, Object... values) {

	}
	
	/**
	* onBackgroundTaskResult(result): run on UI thread, use can hide progress or remove animation,
	* back result from do in background task
	*/
	@Override
	public void onBackgroundTaskResult(BaseAsyncTask task, int taskType, Object inputParameter, Object result) {
		
	}
	
	/**
	* onDisplayBackgroundTaskProgress(): run on UI thread, few ms before do in background task progress, use
	* this for displaying progress dialog or animation
	*/
	@Override
	public void onDisplayBackgroundTaskProgress(BaseAsyncTask task, int taskType, Object inputParameter) {
	
	}
	
	/**
	* onDismissBackgroundTaskProgress(): run on UI thread, right after the result is delivered or when the
	* running task is stopped, use this for dismiss progress dialog or animation
	*/
	@Override
	public void onDismissBackgroundTaskProgress(BaseAsyncTask task, int taskType, Object inputParameter) {

	}
	
	/**
	* onStopBackgroundTask(): run on UI thread, called when the task is stopped through stop()
	* You should remove any operation here
	*/
	@Override
	public void onStopBackgroundTask(BaseAsyncTask task, int taskType, Object inputParameter, boolean isStopByUser) {
		
	}
}
