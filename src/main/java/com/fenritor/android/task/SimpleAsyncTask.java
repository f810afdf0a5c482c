package com.fenritor.android.task;

import com.fenritor.util.Log;

/**
 * Simple AsyncTask with generic I: input's data type, R: result's data type.
 *
 * @param <I> input's data type
 * @param <R> result's data type.
 * 		i.e. SimpleAsyncTask<String, List<RecipeArchive>> task = new SimpleAsyncTask<String, List<RecipeArchive>>();
 * 		task.execute("tomato", new SimpleAsyncTaskCallback<String, List<RecipeArchive>>() {
 *
 *	  			@Override
 *	  			public List<RecipeArchive> onDoInBackgroundTask(SimpleAsyncTask<String, List<RecipeArchive>> task, String inputParameter) {
 *	  		   		task.publishDataOnUiThread("Do background progressing...");
 *      			return getArchiveByIngredient(inputParameter);
 *	  			}
 *
 *	  			@Override
 *	  			public void onPreDoInBackgroundTask(SimpleAsyncTask<String, List<RecipeArchive>> task, String inputParameter) {
 *          		//on here you active your progress dialog or send open dialog broadcast

 *	  			}
 *
 *	  			@Override
 *	  			public void onBackgroundTaskResult(SimpleAsyncTask<String, List<RecipeArchive>> task, boolean isCompleted, List<RecipeArchive> result, Exception error) {
 *          		//receiving done event, here you dismiss your open dialog and process result
 *	  			}
 *
 *	  			@Override
 *	  			public void onProgressUpdate(SimpleAsyncTask<String, List<RecipeArchive>> task, Object... values) {
 *	  		  		//receiving progressing update
 *	  			}
 *      	}
 */
public class SimpleAsyncTask <I, R> extends AsyncTask implements IAsyncTaskResult<R> {
	protected IAsyncTaskResult<R> mCallback;

	/**
	 * The input is null here.
	 */
	public SimpleAsyncTask<I, R> execute(IAsyncTaskResult<R> cb) {
		return this.execute(null, cb);
	}

	public SimpleAsyncTask<I, R> execute(I inputData, IAsyncTaskResult<R> onAsyncTaskResult) {
		mCallback = onAsyncTaskResult;

		this.start(inputData);
		return this;
	}

	public SimpleAsyncTask<I, R> execute(I inputData, SimpleAsyncTaskCallback<I, R> cb) {
		this.mCallback = cb;

		this.start(inputData);
		return this;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object onDoInBackgroundTask(BaseAsyncTask task, int taskType, Object inputParameter) {
		try {
			// Exceptions are returned as the result instead of being thrown, so they reach
			// onBackgroundTaskResult as the error argument.
			return onDoInBackgroundTask ((I) inputParameter);
		} catch (Exception e) {
			Log.printStackTrace(e);
			return e;
		}
	}

	/**
	 * Do a background processing input somes data as inputData, this method is always running on the background thread
	 * @param inputParameter - a input parameters
	 * @return a result of progressing processing
	 */
	@SuppressWarnings("unchecked")
	protected R onDoInBackgroundTask (I inputParameter) {
		IAsyncTaskResult<R> cb = mCallback;
		// Only a SimpleAsyncTaskCallback supplies background work. With a plain IAsyncTaskResult
		// the result is null, so the callback is told it did not complete.
		if (cb != null	&& cb instanceof SimpleAsyncTaskCallback<?, ?>) {
			return ((SimpleAsyncTaskCallback<I, R>) cb).onDoInBackgroundTask(this, inputParameter);
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onBackgroundTaskResult(BaseAsyncTask task, int taskType, Object inputParameter, Object result) {
		// A null result counts as a failure with a null error, so a callback that returns null
		// always gets isCompleted false.
		if (result != null && !Exception.class.isInstance(result)) {
			onBackgroundTaskResult(this, true, (R)result, null);
		} else {
			onBackgroundTaskResult(this, false, null, (Exception) result);
		}
	}

	@Override
	public void onBackgroundTaskResult(BaseAsyncTask task, boolean isCompleted, R result, Exception error) {
		if (mCallback != null) {
			mCallback.onBackgroundTaskResult(this, isCompleted, result, error);
		}
	}
	
	/**
	 * Similar to SimpleAsyncTask.execute but with one method. You are cannot custom onPreDoInBackgroundTask and onDisplayBackgroundTaskProgress
	 * @param cb - an instance of SimpleAsyncTaskCallback
	 * @return an instance of task
	 */
	public static SimpleAsyncTask<Object, Object> executeQuick (Object inputParameter, SimpleAsyncTaskCallback<Object, Object> cb) {
		// This is a new task each call, so the returned instance is what stop() must be called on.
		SimpleAsyncTask<Object, Object> task = new SimpleAsyncTask<Object, Object>();
		task.execute(inputParameter, cb);
		return task;
	}
}
