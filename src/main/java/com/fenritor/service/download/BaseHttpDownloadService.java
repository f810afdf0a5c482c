/*
 * Keeps a queue of HttpDownloadObjectTask downloaders, one per item, and runs them one after
 * another inside the single background task inherited from BaseAsyncService. The queue is filled
 * at creation from items the subclass reports as waiting in its database, and later by
 * enqueueDownload. The head of the queue is treated as the current download. The service is each
 * downloader's callback and relays events to an optional outer callback, while completion is
 * handled in the loop by onDownloadFinish, which saves through the subclass. A full Wifi lock is
 * held while the loop runs.
 */
package com.fenritor.service.download;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;

import com.fenritor.android.task.BaseAsyncTask;
import com.fenritor.sdcard.file.FileSizeOverException;
import com.fenritor.service.BaseAsyncService;
import com.fenritor.ui.app.kbase.KUtils;
import com.fenritor.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseHttpDownloadService<T extends IHttpDownloadObject> extends BaseAsyncService
        implements IDownloadObjectCallback<T> {

    private String TAG = getClass().getSimpleName();

    private IDownloadObjectCallback<T> mDownloadObjectCallback;

    /**
     * Additions, removals, clearing and iteration lock on the list itself, since the background
     * loop and caller threads both change it.
     */
    private ArrayList<HttpDownloadObjectTask<T>> mDownloadObjectTasks;
    
    private WifiLock mWifiLock;//each download we lock wifi
    /**
     * Queue order stamped on the next item added by enqueueDownload, seeded from the last item
     * loaded from the database.
     */
    private int mLastDownloadingQueueOrder = 0;
    

    public BaseHttpDownloadService() {
        super();
        mDownloadObjectTasks = new ArrayList<HttpDownloadObjectTask<T>>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // queryWaitingDownloadingObjectsInDb runs during onCreate, so a subclass must be able to
        // query its database before its own code after the super call runs.
        enqueueDownloadFromDb();
    }

    public void setDownloaderCallback(IDownloadObjectCallback<T> paramIDownloadThisBookCallback) {
        mDownloadObjectCallback = paramIDownloadThisBookCallback;
    }

    /**
     * Any earlier lock is released first, so the service holds at most one lock of its own;
     * WIFI_MODE_FULL keeps the Wifi radio active.
     */
    private void lockWifi(){
        unLockWifi();
        WifiManager wm = (WifiManager)getSystemService(WIFI_SERVICE);
        WifiLock wl = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "WifiLock");
        mWifiLock = wl;
        wl.acquire();
    }
    
    /**
     * Releases only a held lock and always drops the reference, so repeated calls do no harm.
     */
    private void unLockWifi(){
        if(mWifiLock != null && mWifiLock.isHeld()){
            mWifiLock.release();
        }
        mWifiLock = null;
    }
    
    /**
     * Runs on the background task's thread and drains the queue from the head. Each pass checks
     * for a forced stop and for connectivity, then calls start(this) on the head downloader, and
     * moves on only after that call returns. The loop ends when the queue is empty, so items
     * enqueued while it runs are handled by the same pass.
     */
    @Override
    public Object onDoInBackgroundTask(BaseAsyncTask paramAsyncTask, Intent paramIntent) {
        Log.d(TAG, "onStartDownloads in task queue size: " + mDownloadObjectTasks.size());
        lockWifi();
        while (mDownloadObjectTasks.size() > 0) {
            if (paramAsyncTask.isForcedStop()) {
                return null;
            }
            HttpDownloadObjectTask<T> downloader = mDownloadObjectTasks.get(0);
            if(!KUtils.isConnectedNetwork(BaseHttpDownloadService.this)){
                // The error path re-checks connectivity; when still offline it stops the task and
                // clears the queue and stored statuses, so the loop returns instead of retrying.
                onDownloadObjectError(downloader, downloader.getDownloadingObject(), new NetworkErrorException());
                return null;
            }
            downloader.start(this);
            if (paramAsyncTask.isForcedStop()) {
                return null;
            }
            // A downloader stopped by force is dropped by identity without saving; remove does
            // nothing if cancelDownloadTask already took it out.
            if (downloader.isForcedStop()) {
                synchronized (mDownloadObjectTasks) {
                    if (!mDownloadObjectTasks.isEmpty()) {
                        mDownloadObjectTasks.remove(downloader);
                    }
                }
            } else {
                onDownloadFinish(downloader);
            }
        }
        
        Log.d(TAG, "endStartDownloads in task");

        return null;
    }

    /**
     * Resets the item's status and passes it with the file to saveDownloadedItemToDb before
     * removing the head. It reports success only when the file is non-null and exists on disk, and
     * the outer callback is told even when the file is missing.
     */
    private void onDownloadFinish(HttpDownloadObjectTask<T> paramHttpDownloadObjectTask) {
        BaseHttpDownloadService<T> localBaseHttpDownloadService = BaseHttpDownloadService.this;
        T downloadThisObjObject = paramHttpDownloadObjectTask.getDownloadingObject();
        downloadThisObjObject.resetDownloadStatus();

        File downloadedFile = paramHttpDownloadObjectTask.getDownloadedFile();

        localBaseHttpDownloadService.saveDownloadedItemToDb(downloadThisObjObject, downloadedFile);

        boolean downloadedFileOk = false;

        synchronized (mDownloadObjectTasks) {
            if (!mDownloadObjectTasks.isEmpty()) {
                // Index 0 is the head that the loop just ran.
                mDownloadObjectTasks.remove(0);
            }
        }

        if (downloadedFile != null && downloadedFile.exists()) {
            downloadedFileOk = true;
        }

        if (mDownloadObjectCallback != null) {
            mDownloadObjectCallback.onDownloadObjectFinish(paramHttpDownloadObjectTask, downloadThisObjObject, downloadedFileOk, downloadedFile);
        }
    }

    @Override
    public void onBackgroundTaskResult(BaseAsyncTask paramAsyncTask, Intent paramIntent, Object paramObject) {
        // Releases the lock taken at the start of onDoInBackgroundTask; the queue is left as it
        // is.
        unLockWifi();
    }

    protected abstract ArrayList<T> queryWaitingDownloadingObjectsInDb();

    protected abstract void saveDownloadedItemToDb(T paramDownloadObject, File paramFile);

    protected abstract void updateDownloadItemToDb(T downloadObject);

    protected abstract void clearDownloadStatusOfAllItemsInDb();

    @Override
    protected boolean autoStopSelfWhenFinishTask() {
        // Returning false keeps the service alive after the queue drains, so later enqueueDownload
        // calls can start a new task in the same instance.
        return false;
    }

    /**
     * Wraps each waiting item in a downloader and appends it, then seeds the order counter and
     * starts. A null list from the subclass throws NullPointerException in the loop.
     */
    protected void enqueueDownloadFromDb() {
        ArrayList<T> mainObjects = queryWaitingDownloadingObjectsInDb();
        for (T paramT : mainObjects) {
            HttpDownloadObjectTask<T> downloader = initDownloaderTask(paramT);
            synchronized (mDownloadObjectTasks) {
                mDownloadObjectTasks.add(downloader);
            }
        }

        if (!mainObjects.isEmpty()) {
            // Example: items loaded with orders 2, 7 and 9 leave the counter at 9.
            mLastDownloadingQueueOrder = mainObjects.get(mainObjects.size() - 1).getDownloadingQueueOrder();
        }
        startDownload();
    }

    /**
     * Does nothing on an empty queue. Otherwise checkAndStartAsyncTask builds a new loop only when
     * none is running, and a running loop takes new items itself. The Intent passed to the loop is
     * null.
     */
    public void startDownload() {
        Log.d(TAG, "request start downloader service queue size: " + mDownloadObjectTasks.size());

        if (mDownloadObjectTasks.isEmpty()) {
            return;
        }

        super.checkAndStartAsyncTask(null);
    }

    /**
     * Returns false when isDownloadThisObject already matches a queued downloader, but still calls
     * startDownload so a stopped loop resumes. Otherwise it appends a new downloader, stamps and
     * stores the order, and returns true.
     */
    public boolean enqueueDownload(T paramT) {
        Log.d(TAG, "enqueueDownload item: " + paramT);

        boolean bool = false;

        HttpDownloadObjectTask<T> downloader = findDownloadHandler(paramT);
        
        if (downloader != null) {
            startDownload();
            return bool;
        }

        bool = true;
        downloader = initDownloaderTask(paramT);
        synchronized (mDownloadObjectTasks) {
            mDownloadObjectTasks.add(downloader);
            // Stamp then increment under the lock: with the counter at 9, the item is saved with
            // order 9 and the counter becomes 10.
            paramT.setDownloadingQueueOrder(mLastDownloadingQueueOrder);
            updateDownloadItemToDb(paramT);
            ++mLastDownloadingQueueOrder;
        }
        startDownload();

        return bool;
    }

    /**
     * Hook for subclasses that need their own downloader type.
     */
    protected HttpDownloadObjectTask<T> initDownloaderTask(T object){
        return new HttpDownloadObjectTask<T>(BaseHttpDownloadService.this, object);
    }
    
    /**
     * Linear scan under the lock using each downloader's own matching rule.
     */
    public boolean isInDownloadQueue(T paramT) {
        synchronized (mDownloadObjectTasks) {
            Iterator<HttpDownloadObjectTask<T>> localIterator = mDownloadObjectTasks.iterator();
            
            while (true) {
                
                if (!localIterator.hasNext()) {
                    
                    return false;
                }
                
                HttpDownloadObjectTask<T> downloader = localIterator.next();
                if(downloader.isDownloadThisObject(paramT)){
                    
                    return true;
                    
                }
            }
        }

    }

    public HttpDownloadObjectTask<T> getCurrentDownloadingTask() {
        synchronized (mDownloadObjectTasks) {
            if (mDownloadObjectTasks.isEmpty()) {
                return null;
            }
            return mDownloadObjectTasks.get(0);
        }
    }
    
    public int getDownloadingQueueSize(){
        return mDownloadObjectTasks.size();
    }
    
    public void cancelCurrentDownloading() {
        cancelDownloadTask(getCurrentDownloadingTask());
    }

    /**
     * Removes by identity, but only when the queue is non-empty. In that case the item's status is
     * reset and written back even when the task was not in the list. Returns whether remove found
     * it.
     */
    private boolean removeDownloader(HttpDownloadObjectTask<T> task) {
        if (task == null) {
            return false;
        }
        synchronized (mDownloadObjectTasks) {
            if (!mDownloadObjectTasks.isEmpty()) {
                boolean bool = mDownloadObjectTasks.remove(task);
                T downloadThisObjObject = task.getDownloadingObject();
                if (downloadThisObjObject != null) {
                    downloadThisObjObject.resetDownloadStatus();
                    updateDownloadItemToDb(downloadThisObjObject);
                }
                return bool;
            }
            return false;
        }
    }

    public void cancelDownloadObject(T paramT) {
        Log.d(TAG, "----request to cancel download obj " + paramT);
        // The reset applies to the caller's object even when the queue is empty or nothing
        // matches, and it is not written to the database in those cases.
        paramT.resetDownloadStatus();
        
        if (mDownloadObjectTasks.size() <= 0) {
            return;
        }
        cancelDownloadTask(findDownloadHandler(paramT));
    }

    /**
     * Stops the downloader, removes it and stores its reset status. If it was downloading when
     * cancelled, the whole task is stopped with forced termination and restarted when items
     * remain. isDownloading is read before stop() so that decision reflects the state at cancel
     * time.
     */
    private void cancelDownloadTask(HttpDownloadObjectTask<T> downloaderThread) {
        Log.d(TAG, "----request to cancel download task " + downloaderThread);
        if (downloaderThread == null) {
            return;
        }

        boolean isDownloading = downloaderThread.isDownloading();
        downloaderThread.stop();
        removeDownloader(downloaderThread);
        if (isDownloading) {
            Log.w(TAG, "Cancel this book is downloading we restart thread.");
            //we need to stop current thread then start new thread if need
            stopTask();
            if(!mDownloadObjectTasks.isEmpty()){
                startDownload();
            }
        }
    }

    /**
     * Returns the first queued downloader whose isDownloadThisObject matches, or null.
     */
    public HttpDownloadObjectTask<T> findDownloadHandler(T paramT) {
        synchronized (mDownloadObjectTasks) {
            if (mDownloadObjectTasks.size() <= 0) {
                return null;
            }
            Iterator<HttpDownloadObjectTask<T>> localIterator = mDownloadObjectTasks.iterator();
            while (true) {
                if (!localIterator.hasNext()) {
                    return null;
                }
                HttpDownloadObjectTask<T> downloader = localIterator.next();
                if (downloader.isDownloadThisObject(paramT)) {
                    return downloader;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the current downloader and the task before the base teardown, which calls stopTask
        // once more.
        stopDownload();
        super.onDestroy();
        mDownloadObjectCallback = null;
    }

    /**
     * Only the head downloader and the task are stopped; the queue and stored statuses remain, so
     * startDownload can resume them.
     */
    public void stopDownload() {
        stopCurrentDownloading();
        stopTask();
    }
    
    /**
     * Both stopTask forms come through here, so each stop also releases the Wifi lock.
     */
    @Override
    public void stopTask(boolean forceTerminate) {
        super.stopTask(forceTerminate);
        unLockWifi();
    }
    
    public void stopCurrentDownloading() {
        HttpDownloadObjectTask<T> downloader = getCurrentDownloadingTask();
        if (downloader != null) {
            downloader.stop();
        }
    }

    /**
     * Unlike stopDownload, this also clears every stored status through the subclass and empties
     * the queue.
     */
    public void cancelAllDownloads() {
        stopDownload();
        clearDownloadStatusOfAllItemsInDb();

        synchronized (mDownloadObjectTasks) {
            if (mDownloadObjectTasks.isEmpty()) {
                return;
            }
            mDownloadObjectTasks.clear();
        }
    }

    @Override
    public void onDownloadObjectChecking(HttpDownloadObjectTask<T> downloadTask, T downloadedObject) {
        if(mDownloadObjectCallback != null){
            mDownloadObjectCallback.onDownloadObjectChecking(downloadTask, downloadedObject);
        }
    }

    @Override
    public void onDownloadObjectStart(HttpDownloadObjectTask<T> downloadTask, T downloadedObject, File paramFile) {
        if(mDownloadObjectCallback != null){
            mDownloadObjectCallback.onDownloadObjectStart(downloadTask, downloadedObject, paramFile);
        }
    }

    @Override
    public void onDownloadingObject(HttpDownloadObjectTask<T> downloadTask, T downloadedObject, File paramFile,
            long paramLong1, long paramLong2) {
        if(mDownloadObjectCallback != null){
            mDownloadObjectCallback.onDownloadingObject(downloadTask, downloadedObject, paramFile, paramLong1, paramLong2);
        }
        
    }

    /**
     * Left empty because completion is reported from onDownloadFinish, which calls the outer
     * callback directly.
     */
    @Override
    public void onDownloadObjectFinish(HttpDownloadObjectTask<T> downloadTask, T downloadedObject, boolean paramBoolean,
            File paramFile) {
        
    }

    @Override
    public boolean onDownloadOverwriteObjectConfirm(HttpDownloadObjectTask<T> downloadTask, T downloadedObject, File paramFile) {
        if(mDownloadObjectCallback != null){
            return mDownloadObjectCallback.onDownloadOverwriteObjectConfirm(downloadTask, downloadedObject, paramFile);
        }
        return false;
    }

    @Override
    public void onDownloadObjectForcedStop(HttpDownloadObjectTask<T> downloadTask, T downloadedObject) {
        if(mDownloadObjectCallback != null){
            mDownloadObjectCallback.onDownloadObjectForcedStop(downloadTask, downloadedObject);
        }
    }

    /**
     * A FileSizeOverException is reported first, then the head is removed with its status reset,
     * and the task is stopped without forced termination. For other errors offline, the task
     * stops, all downloads are cancelled, and the callback sees a NetworkErrorException instead of
     * the original. When online, only the current download is cancelled, which restarts the loop
     * if it was downloading.
     */
    @Override
    public void onDownloadObjectError(HttpDownloadObjectTask<T> downloadTask, T downloadedObject, Exception e) {
        if(FileSizeOverException.class.isInstance(e)){
            if(mDownloadObjectCallback != null){
                mDownloadObjectCallback.onDownloadObjectError(downloadTask, downloadedObject, e);
            }

            removeDownloader(getCurrentDownloadingTask());
            stopTask(false);
            return;
        }
        boolean isConnected = KUtils.isConnectedNetwork(this);
        
        if(!isConnected){
            stopTask(false);
            cancelAllDownloads();
            e = new NetworkErrorException();
        } else {
            cancelCurrentDownloading();
        }
        
        if(mDownloadObjectCallback != null){
            mDownloadObjectCallback.onDownloadObjectError(downloadTask, downloadedObject, e);
        }
    }
    
    

}
