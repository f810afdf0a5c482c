package com.fenritor.android.task;

import android.annotation.SuppressLint;
import android.os.Build;

import com.fenritor.util.Log;

/**
 * A convenience class to help cross-version compability of AsyncTask, 
 * please do not use any direct access to local properties, extend this by implement AsyncTaskCallback to get callback
 * 
 *
 */
public abstract class BaseAsyncTask extends android.os.AsyncTask<Void, Object, Object> implements AsyncTaskCallback {

	protected String TAG = BaseAsyncTask.class.getSimpleName();
	private Object mInputParameter;

	/**
	 * this variable is true if background task is user stop
	 */
	private boolean mIsStoppedByUser;

	/**
	 * this variable is true after stop() is called or after the result has been delivered
	 */
	private boolean mIsForcedStop = false;

	/**
	 * this variable is true when task is start, and is false after stop and finish
	 */
	private boolean isRunning = false;

	/**
	 * a variable to identify a background tasks
	 */
	private int mTaskId = 0;

	public BaseAsyncTask() {
		super();
		TAG = getClass().getSimpleName();
	}

	/**
	 * Start task without run on new thread. this is the same that call onPreExecute(), doInBackground(), onPostExecute()
	 * directly on single thread
	 */
	public Object startWithoutThread () {
		// This runs every step on the caller's thread, so onDoInBackgroundTask must not block the
		// UI thread if called from there.
		onPreExecute();
		Object result = doInBackground();
		onPostExecute(result);
		return result;
	}

	/**
	 * Starts the task
	 */
	public void start() {
		start(null);
	}

	/**
	 * Starts the task
	 * @param inputParameter - passing to onDoInBackgroundTask(...) as parameters, you can save or convert an object has signature
	 * like an array
	 */
	@SuppressLint("NewApi")
	public void start(Object inputParameter) {
		TAG = getClass().getSimpleName();

		this.mInputParameter = inputParameter;
		// This is set before execution is queued, so isRunning() already returns true before
		// onPreExecute runs.
		isRunning = true;
		// From Honeycomb on, the plain execute() runs tasks one at a time, so the thread pool is
		// used to let tasks run in parallel. Like any android.os.AsyncTask, an instance can be
		// started only once.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			this.execute();
		}
	}

	/**
	 * Starts the task
	 * @param inputParameter - passing to onDoInBackgroundTask(...) as parameters, you can save or convert an object has signature
	 * like an array
	 */
	public void start(int taskType, Object inputParameter) {
		// The task type becomes the id passed to every callback.
		this.mTaskId = taskType;
		start (inputParameter);
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		// mark as processing
		isRunning = true;
		
		onDisplayBackgroundTaskProgress(this, mTaskId, mInputParameter);

		onPreDoInBackgroundTask(this, mTaskId, mInputParameter);
		
	}
	
	@Override
	protected final Object doInBackground(Void... params) {
		return onDoInBackgroundTask(this, mTaskId, mInputParameter);
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);

		// Progress published before stop() but delivered after it is discarded, so views torn down
		// in onStopBackgroundTask are not touched.
		if (this.mIsForcedStop) {
			Log.d(TAG, "onProgressUpdate-> but this task is forced stop, cancel this update");
			return;
		}

		this.onProgressUpdate(this, mTaskId, mInputParameter, values);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);

		isRunning = false;

		// When stop() ran before the background work finished, the result is dropped here. Dismiss
		// and onStopBackgroundTask have already been called by stop(), so neither runs twice.
		if (this.mIsForcedStop) {
			Log.d(TAG, "onPostExecute-> do in background task is finish. flags: forceStop=" + this.mIsForcedStop);
			return;
		}

		this.onBackgroundTaskResult(this, mTaskId, mInputParameter, result);
		this.onDismissBackgroundTaskProgress(this, mTaskId, mInputParameter);

		// Marking the task as stopped after the result is delivered makes a later stop() only
		// clear isRunning. The dismiss and stop callbacks therefore never run after a result, and
		// publishDataOnUiThread is refused from then on.
		this.mIsForcedStop = true;
		this.mInputParameter = null;
	}
	
	/**
	 * Execute this publish to android UI Thread <br>
	 * Override onProgressUpdate for handle this call
	 * @param values - the values to publish
	 */
	public void publishDataOnUiThread(Object... values) {
		if (this.mIsForcedStop) {
			Log.d(TAG, "publishDataOnUiThread-> this task is forced stop, don't allow publish data on UIthread");
			return;
		}
		publishProgress(values);
	}
	
	/**
	 * Stop background task, not marked as stopped by user; the running thread may be interrupted.
	 */
	public void stop() {
		stop(false, true);
	}
	
	public void stop(boolean isStopByUser, boolean mayInterruptIfRunning) {
		this.mIsStoppedByUser = isStopByUser;

		Log.v(this.TAG, "request force stop background task. isRunning = " + this.isRunning + ", mIsForcedStop=" + this.mIsForcedStop + ", mIsStoppedByUser=" + this.mIsStoppedByUser);
		
		if (this.mIsForcedStop) {
			this.isRunning = false;
			return;
		}
		
		// Progress is dismissed only when the task was started, so stopping a task that never
		// started does not dismiss a dialog it never showed.
		if (this.isRunning) {
			onDismissBackgroundTaskProgress(this, mTaskId, mInputParameter);
		}
		
		this.mIsForcedStop = true;
		// Any exception from cancel is swallowed so the flags are still reset and
		// onStopBackgroundTask still runs.
		try {
			this.cancel(mayInterruptIfRunning); // request force cancel this task		
		} catch (Exception e) {

		}
		this.isRunning = false;
		
		Log.d(this.TAG, "onStopBackgroundTask task=" + this + ", taskType=" + mTaskId + ", stopbyuser=" + this.mIsStoppedByUser);
		this.onStopBackgroundTask(this, mTaskId, mInputParameter, this.mIsStoppedByUser);

		this.mInputParameter = null;
	}
	
	public boolean isForcedStop() {
		return this.mIsForcedStop;
	}

	public boolean isRunning() {
		return isRunning;
	}
	
	public int getTaskId() {
		return mTaskId;
	}
	
	public Object getInputParameter() {
		return mInputParameter;
	}
	public void setInputParameter (Object param) {
		this.mInputParameter = param;
	}
	
	/**
	 * Return true if this task was stopped by user
	 */
	public boolean isStopByUser() {
		return mIsStoppedByUser;
	}
	
	@Override
	public String toString() {
		return "AsyncTask isRunning " + isRunning + ", isStop: " + isForcedStop();
	}
}
