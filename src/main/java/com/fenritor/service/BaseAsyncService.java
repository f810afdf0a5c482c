/*
 * Runs one background job per service on top of BaseService. On each start command, unless a
 * subclass turns this off, the incoming Intent goes to a newly built task when no task exists, the
 * last one has finished, or it was force-stopped. The task calls the abstract onDoInBackgroundTask
 * for the work and onBackgroundTaskResult for the outcome. It then stops the service unless a
 * subclass overrides autoStopSelfWhenFinishTask. Destroying the service stops the task with forced
 * termination.
 */
package com.fenritor.service;

import android.app.Service;
import android.content.Intent;

import com.fenritor.android.task.AsyncTask;
import com.fenritor.android.task.BaseAsyncTask;
import com.fenritor.util.Log;

public abstract class BaseAsyncService extends BaseService {

    protected String TAG = getClass().getSimpleName();

    private AsyncTask mTask = null;

    /**
     * START_STICKY is returned whether or not a task was started, so the system may recreate the
     * service with a null Intent after killing it.
     */
    @Override
    public int onStartCommand(Intent paramIntent, int flags, int startId) {
        if(autoStartTaskWhenStartCommand()){
            checkAndStartAsyncTask(paramIntent);
        }

        return Service.START_STICKY;
    }

    /**
     * A call made while a task is running and not force-stopped is dropped, so its obj never
     * reaches the background work.
     */
    public void checkAndStartAsyncTask(Object obj) {
        Log.d(TAG, "checkAndStartAsyncTask mTask: " + mTask);
        if (mTask == null || !mTask.isRunning() || mTask.isForcedStop()) {
            mTask = initTask();
            startTask(obj);
        }
    }

    public void startTask(Object obj) {
        if (mTask != null) {
            mTask.start(obj);
        }
    }

    /**
     * The no-argument form, used by onDestroy, passes forceTerminate as true.
     */
    public void stopTask() {
        stopTask(true);
    }

    public void stopTask(boolean forceTerminate) {
        if (mTask != null) {
            mTask.stop(false, forceTerminate);
        }
    }

    /**
     * Subclasses may supply another task; the default one casts the request object to Intent, so
     * obj given to startTask must be an Intent or null.
     */
    protected AsyncTask initTask() {
        return new AsyncServiceTask();
    }

    public boolean isRunningBackgroundTask(){
        return mTask == null ? false : mTask.isRunning();
    }

    protected boolean autoStartTaskWhenStartCommand() {
        return true;
    }

    protected boolean autoStopSelfWhenFinishTask() {
        return true;
    }

    public abstract Object onDoInBackgroundTask(BaseAsyncTask paramAsyncTask, Intent paramIntent);

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTask();
    }

    public abstract void onBackgroundTaskResult(BaseAsyncTask paramAsyncTask, Intent paramIntent, Object paramObject);
    /**
     * Adapter that forwards the task's callbacks to the outer service, dropping the int request
     * type and result code.
     */
    private class AsyncServiceTask extends AsyncTask {
        public Object onDoInBackgroundTask(BaseAsyncTask task, int requestType, Object requestObj) {
            return BaseAsyncService.this.onDoInBackgroundTask(task, (Intent) requestObj);
        }

        public void onBackgroundTaskResult(BaseAsyncTask task, int paramInt, Object paramObject1, Object paramObject2) {
            BaseAsyncService.this.onBackgroundTaskResult(task, (Intent) paramObject1, paramObject2);
            if (autoStopSelfWhenFinishTask()) {
                stopSelf();
            }
        }
    }
}
