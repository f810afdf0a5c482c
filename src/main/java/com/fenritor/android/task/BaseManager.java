package com.fenritor.android.task;

import android.app.Activity;
import android.content.Context;

import java.util.Collection;
import java.util.Hashtable;

public abstract class BaseManager implements AsyncTaskCallback {
	
	/**
	 * context of this manager
	 */
	protected Context mContext;

	/**
	 * multi async task with key is task type
	 */
	private Hashtable<Integer, BaseAsyncTask> mMultiTaskMap = null;

	private boolean mIsDestroyed = false;
	/**
	 * create a manager with context
	 * 
	 * @param context
	 *            - a application context
	 */
	public BaseManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Tasks are stopped first so onDestroy sees no running work. The destroyed flag is set only
	 * after onDestroy returns.
	 */
	public final void destroy() {
		stopAllBackgroundTasks();
		onDestroy();
		mIsDestroyed = true;
	}

	/**
	 * when a main activity is called start()
	 */
	public final void activityStart(Activity activity) {
		onActivityStart(activity);
	}

	/**
	 * when a main activity is called onResume
	 */
	public final void activityResumed(Activity activity) {
		onActivityResumed(activity);
	}

	/**
	 * when a main activity is called onPause
	 */
	public final void activityPaused (Activity activity) {
		onActivityPaused(activity);
	}

	/**
	 * when a main activity is called onStop()
	 */
	public final void activityStopped (Activity activity) {
		onActivityStopped(activity);
	}

	/**
	 * when a main activity is called onStart()
	 * @param activity
	 */
	protected void onActivityStart (Activity activity) { }

	/**
	 * when a main activity is called onResume()
	 * @param activity
	 */
	protected void onActivityResumed(Activity activity) { }

	/**
	 * when a main activity is called onPause()
	 * @param activity
	 */
	protected void onActivityPaused (Activity activity) { }

	/**
	 * when a main activity is called onStop()
	 * @param activity
	 */
	protected void onActivityStopped (Activity activity) { }
	
	/**
	 * called from destroy() after all background tasks are stopped
	 */
	protected abstract void onDestroy();

	/**
	 * Create new AsyncTask, this is the same that implement and return new BaseAsyncTask() {}
	 */
	protected BaseAsyncTask onCreateBackgroundTask () {
		// The anonymous task forwards every hook to this manager, so a subclass overrides the
		// manager's methods, not the task's.
		BaseAsyncTask bgTask = new BaseAsyncTask() {
			@Override
			public void onPreDoInBackgroundTask(
					BaseAsyncTask task, int taskType, Object inputParameter) {
				BaseManager.this.onPreDoInBackgroundTask(task, taskType, inputParameter);
			}
			@Override
			public Object onDoInBackgroundTask(BaseAsyncTask task,
					int taskType, Object inputParameter) {
				return BaseManager.this.onDoInBackgroundTask(task, taskType, inputParameter);
			}
			@Override
			public void onBackgroundTaskResult(BaseAsyncTask task,
					int taskType, Object inputParameter, Object result) {
				// Removing the finished task keeps isRunningBackgroundTask false afterwards and
				// releases it from the map. A replaced task never gets here, because stopping it
				// suppresses its result.
				if (mMultiTaskMap != null)
					mMultiTaskMap.remove(taskType);
				BaseManager.this.onBackgroundTaskResult(task, taskType, inputParameter, result);
			}
			@Override
			public void onDisplayBackgroundTaskProgress(BaseAsyncTask task,
					int taskType, Object inputParameter) {
				BaseManager.this.onDisplayBackgroundTaskProgress(task, taskType, inputParameter);

			}
			@Override
			public void onDismissBackgroundTaskProgress(BaseAsyncTask task,
					int taskType, Object inputParameter) {
				BaseManager.this.onDismissBackgroundTaskProgress(task, taskType, inputParameter);

			}
			@Override
			public void onProgressUpdate(BaseAsyncTask task, int taskType,
					Object inputParameter, Object... values) {
				BaseManager.this.onProgressUpdate(task, taskType, inputParameter, values);
			}

			@Override
			public void onStopBackgroundTask(BaseAsyncTask task, int taskType,
					Object inputParameter, boolean isStopByUser) {
				BaseManager.this.onStopBackgroundTask(task, taskType, inputParameter, isStopByUser);
			}
		};
		return bgTask;
	}

	public void postDoInBackgroundTask (int taskType, Object inputParameter) {
		// Only one task per type may exist. The old one is stopped with isStopByUser false, so its
		// onStopBackgroundTask fires before the new task starts.
		stopDoInBackgroundTask(taskType);
		// The map is created lazily, so every reader checks it for null.
		if (mMultiTaskMap == null) mMultiTaskMap = new Hashtable<Integer, BaseAsyncTask>();
		BaseAsyncTask task = onCreateBackgroundTask();
		mMultiTaskMap.put(taskType, task);
		task.start(taskType, inputParameter);
	}

	/**
	 * Check if a task is running
	 */
	public boolean isRunningBackgroundTask (int taskType) {
		BaseAsyncTask task = getBackgroundTask(taskType);
		if (task != null) {
			return task.isRunning();
		}
		return false;
	}
	/**
	 * Stop task with taskType = taskType and normally stop
	 * @param taskType
	 */
	public void stopDoInBackgroundTask(int taskType) {
		stopDoInBackgroundTask(taskType, false);
	}

	/**
	 * Stop task with taskType = taskType
	 * @param taskType
	 * @param isStopByForce
	 */
	public void stopDoInBackgroundTask(int taskType, boolean isStopByForce) {
		if (mMultiTaskMap == null) return;

		BaseAsyncTask task = mMultiTaskMap.remove(taskType);
		// isStopByForce is passed on as isStopByUser and may interrupt the running thread. Unknown
		// types are ignored.
		if (task != null)  task.stop(isStopByForce, true);
	}

	/**
	 * Return an task instance
	 * @param taskType
	 */
	public BaseAsyncTask getBackgroundTask (int taskType) {
		if (mMultiTaskMap == null) return null;
		return mMultiTaskMap.get(taskType);
	}
	
	public void stopAllBackgroundTasks() {
		if(mMultiTaskMap != null) {
			Collection<BaseAsyncTask> list = mMultiTaskMap.values();
			// Each stop() calls onStopBackgroundTask synchronously while the map is being
			// iterated. Those callbacks must not post or stop tasks, or the Hashtable iterator
			// throws ConcurrentModificationException.
			for(BaseAsyncTask bgTask : list) {
				bgTask.stop();
			}
			mMultiTaskMap.clear();
		}
	}

	/**
	 * Check this manager is destroyed or not
	 * @return true if destroyed; otherwise false
	 */
	public boolean isDestroyed() {
		return mIsDestroyed;
	}

	/**
	 * Reset before we use it
	 */
	public void reset(){
		// This only clears the flag and any tasks. Nothing stops a destroyed manager from posting
		// tasks without calling reset.
		stopAllBackgroundTasks();
		mIsDestroyed = false;
	}

	/*
	 * Default empty methods
	 */
	/**
	 * onPreDoInBackgroundTask(): run on UI thread, 
	 * you can create a progress dialog here...
	 * these code run before do in background
	 */
	@Override
	public void onPreDoInBackgroundTask(BaseAsyncTask task, int taskType, Object inputParameter) {

	}

	/**
	 * onDoInBackgroundTask(): run on background thread
	 *  - not use any view, save data, download file ...
	 *  - call publishDataOnUiThread(values) for update or publish data
	 * @return - back do in background progress return value into onBackgroundTaskResult(task, taskType, inputParameter, result) as parameter
	 */
	@Override
	public Object onDoInBackgroundTask(BaseAsyncTask task, int taskType, Object inputParameter) {
		return null;
	}
	
	/**
	 * onBackgroundTaskResult(result): run on UI thread, use can hide progress or remove animation,
	 * back result from do in background task
	 */
	@Override
	public void onBackgroundTaskResult(BaseAsyncTask task,
			int taskType, Object inputParameter, Object result) {
		
	}
	
	/**
	* onDisplayBackgroundTaskProgress(): run on UI thread, few ms before do in background task progress, use
	* this for displaying progress dialog or animation
	*/
	@Override
	public void onDisplayBackgroundTaskProgress(BaseAsyncTask task,
			int taskType, Object inputParameter) {
		
	}
	
	/**
	* onDismissBackgroundTaskProgress(): run on UI thread, after result is back
	* this for dismiss progress dialog or animation, error notication........
	*/
	@Override
	public void onDismissBackgroundTaskProgress(BaseAsyncTask task,
			int taskType, Object inputParameter) {
		
	}
	
/**
	* onProgressUpdate(): run on UI thread, you implement behavior for displaying
	*	you can update progress bar
	*	you can update view
	*/
	@Override
	public void onProgressUpdate(BaseAsyncTask task, int taskType,
			Object inputParameter, Object... values) {
		
	}
	
	/**
	* onStopBackgroundTask(): run on UI thread, called when a task is stopped through stop()
	* You should remove any operation here
	*/
	@Override
	public void onStopBackgroundTask(BaseAsyncTask task, int taskType,
			Object inputParameter, boolean isStopByUser) {
		
	}
}
