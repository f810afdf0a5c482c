package com.fenritor.service.download;

import android.content.Context;

import com.fenritor.sdcard.file.FileSizeOverException;
import com.fenritor.util.Log;

import java.io.File;

/**Support download the object. Require implement {@link IHttpDownloadObject}
 * 
 * */
public class HttpDownloadObjectTask<T extends IHttpDownloadObject> extends HttpDownloader implements IDownloadObjectCallback<T> {
	private String TAG = getClass().getSimpleName();
	
	/**the application context. 
	 * 
	 * */
	protected Context mContext;
	
	/**The download object*/
	protected T mDownloadObject;
	
	private IDownloadObjectCallback <T>mDownloadObjectCallback;
	
	/**This is minimum data for downloading before start download. Avoid downloading fails due to out of free space.*/
	public static final long DOWNLOADABLE_SPACE  = 50 * 1024 * 1024;//50MB;
	
	private boolean mFinishCheckingDownload = false;
	
	private boolean mIsCheckingDownload = false;
	
	private float mDownloadingProgress = 0;
	
	/**
	 * The config is fetched three times, so getDownloadConfig must keep returning a config with a
	 * non-null url and path, or the checks and the later download can disagree.
	 */
	public HttpDownloadObjectTask(Context context, T downloadObject) {
		super();
		
		mContext = context;
		if (downloadObject.getDownloadConfig(mContext) == null) {
			throw new IllegalArgumentException("You must implement HttpDownloadConfig");
		}
		
		if (downloadObject.getDownloadConfig(mContext).downloadUrl == null) {
			throw new IllegalArgumentException("You must implement input downloadUrl");
		}
		
		if (downloadObject.getDownloadConfig(mContext).localDownloadFilePath == null) {
			throw new IllegalArgumentException("You must implement HttpDownloadConfig");
		}
		
		mDownloadObject = downloadObject;
		
	}
	
	/**Check the downloadObjectTask contains input downloadObject
	 * 
	 * @param downloadObject the input download object
	 * @return 
	 * */
	public boolean isDownloadThisObject(T downloadObject) {
		// A null argument or an unset object never matches. Otherwise matching uses the object's
		// equals, not identity.
		if (downloadObject != null && mDownloadObject != null) {
			return downloadObject.equals(mDownloadObject);
		}
		return false;
	}
	
	public float getDownloadingProgress() {
		return mDownloadingProgress;
	}
	
	/**
	 * The first 10 points are kept for the checking phase and bytes fill the other 90. For
	 * example, 450 of 900 bytes gives 450 * 90 / 900 + 10 = 55. The result is capped at 100 in
	 * case more bytes arrive than the reported length.
	 */
	private float getDownloadingProgressInternal() {
		if (mTotalBytes > 0) {
			float progress = (float) mCurrentDownloadedBytes * 90 / mTotalBytes + 10;
			return progress > 100? 100: progress;
		}
		//total byte download == 0
		//1-- check downloading.
		if (mIsCheckingDownload) return 5;
		
		//2--finish checking
		if (mFinishCheckingDownload) return 10;
		
		//0--check load function.
		if (!mFinishCheckingDownload) return 0;
		
		return 0;
	}
	
	@Override
	public boolean isDownloading() {
		// Also reports true during the checking phase, before the base class has set its own
		// downloading flag.
		return mIsCheckingDownload || super.isDownloading();
	}
	
	@Override
	public void stop() {
		// mIsCheckingDownload is cleared after super.stop(), so a stop during checking still ends
		// the checking state. The base stop only fires when mIsDownloading is set.
		super.stop();
		mIsCheckingDownload = false;
	}
	
	public T getDownloadingObject() {
		return mDownloadObject;
	}
	
	/**Set a callback to get all status of downloading.*/
	public void setDownloadObjectCallback(IDownloadObjectCallback<T> downloadObjectCallback) {
		mDownloadObjectCallback = downloadObjectCallback;
	}
	
	/**Start download the object. At the finish of this method, the response is the downloaded file. If exception, it will return null.
	 * 
	 * @param callback the callback of downloading the object
	 * @return downloaded file. if there is an exception the result is null
	 * */
	public File start(IDownloadObjectCallback<T> callback) {
		// This is set before checking, so progress reads 5 and isDownloading() is true while free
		// space is being checked.
		mIsCheckingDownload = true;
		mDownloadObjectCallback = callback;
			Log.d(TAG, "[startDownloadObject]: " + mDownloadObject + ", isForcedStop: " + isForcedStop());
		
	    // On a failed check, error callbacks have already fired inside checkDownloadingStatus.
	    // Here the method only clears the state and returns null.
	    if (!checkDownloadingStatus()) {
	    	mIsCheckingDownload = false;
	    	mDownloadingFile = null;
	    	mIsDownloading = false;
	    	return null;
	    }
	    
	    // A stop that arrives during checking returns null without marking the check finished.
	    if (isForcedStop()) return null;
	    
		// The order matters: mFinishCheckingDownload is set before mIsCheckingDownload is cleared,
		// so progress moves from 5 to 10 and never drops back to 0 in between.
		mFinishCheckingDownload = true;
		
		mIsCheckingDownload = false;
		
		//start download the download object
		downloadObject(mDownloadObject);
		
			Log.d(TAG, "[endDownloadObject]: " + mDownloadObject);
		// This is null when the base download failed, was stopped, or deleted the file.
		return mDownloadingFile;
	}
	
	/**
	 * Returns false after reporting the error through onDownloadObjectError. Any exception,
	 * including a null parent folder from getParentFile, is caught and reported the same way.
	 */
	protected boolean checkDownloadingStatus() {
		try {
			onDownloadObjectChecking(this, mDownloadObject);
			
			//check config
			HttpDownloadConfig downloadConfig = mDownloadObject.getDownloadConfig(mContext);

			//1--check free space
			//check the downloadFilePath
			String targetFile = downloadConfig.localDownloadFilePath;
			File downloadFile = new File(targetFile);
			File downloadFolder = downloadFile.getParentFile();
			long freeSpace = getFreeSpace(downloadFolder);
			// At least 50 MB (52,428,800 bytes) must be strictly available in the target folder.
			// Exactly 50 MB is rejected. The base class later also checks the real content length.
			if (freeSpace <= DOWNLOADABLE_SPACE) {
				Log.e(TAG, "Not enought min downloadable spec 50mb for downloading");
				mIsCheckingDownload = false;
				mDownloadingFile = null;
				mIsDownloading = false;
				FileSizeOverException exception = new FileSizeOverException(DOWNLOADABLE_SPACE, freeSpace);
				onDownloadObjectError(this, mDownloadObject, exception);
				return false;
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
			onDownloadObjectError(this, mDownloadObject, e);
			return false;
		}
		return true;
	}
	
	/**The download process come into this method for downloading file.
	 * 
	 * @param downloadObject the input download object
	 * */
	protected void downloadObject(T downloadObject) {
		// A null callback is passed, so base events reach this class only through its overridden
		// on* methods.
		downloadFile(getDownloadObjectUrl(downloadObject), downloadObject.getDownloadConfig(mContext).localDownloadFilePath, null);
	}
	
	/**Get the url for downloading object.*/
	protected String getDownloadObjectUrl(T downloadObject) {
		return downloadObject.getDownloadConfig(mContext).downloadUrl;
	}
	
	
	private void updateDownloadProgress() {
		mDownloadingProgress = getDownloadingProgressInternal();
		// The stored object progress is rounded to a whole number. mDownloadingProgress keeps the
		// fraction.
		mDownloadObject.setDownloadingProgress(Math.round(mDownloadingProgress));
	}
	
	/**Internal callback. Do not call this method directly.*/
	public void onDownloadObjectChecking(HttpDownloadObjectTask<T> task, T downloadObject) {
		// mIsDownloading is raised during checking so that stop() in the base class, which needs
		// this flag, can still fire.
		mIsDownloading = true;
		updateDownloadProgress();

		if (mDownloadObjectCallback != null) {
			mDownloadObjectCallback.onDownloadObjectChecking(task, downloadObject);
		}
		
	}
	
	/**Internal callback. Do not call this method directly.*/
	public void onDownloadObjectStart(HttpDownloadObjectTask<T> task, T downloadObject, File downloadingFile) {

		if (mDownloadObjectCallback != null) {
			mDownloadObjectCallback.onDownloadObjectStart(task, downloadObject, downloadingFile);
		}
	}
	
	@Override
	public boolean onDownloadOverwriteObjectConfirm(HttpDownloadObjectTask<T> task, T downloadObject, File downloadingFile) {
		// Returns false by default. A subclass or an outside callback supplies the real decision.
		return false;
	}
	
	/**Internal callback. Updates the object progress (0 -> 100) and forwards to the callback. Do not call this method directly.*/
	public void onDownloadingObject(HttpDownloadObjectTask<T> task, T downloadObject, File downloadingFile, long currentDownloadBytes, long totalDownloadBytes) {
		mDownloadingProgress = getDownloadingProgressInternal();
		mDownloadObject.setDownloadingProgress(Math.round(mDownloadingProgress));
		
		if (mDownloadObjectCallback != null) {
			mDownloadObjectCallback.onDownloadingObject(task, downloadObject, downloadingFile, currentDownloadBytes, totalDownloadBytes);
		}
	}
	
	/**Internal callback. Do not call this method directly.*/
	public void onDownloadObjectFinish(HttpDownloadObjectTask<T> task, T downloadObject, boolean sucess, File downloadingFile) {
		if (mDownloadObjectCallback != null) {
			mDownloadObjectCallback.onDownloadObjectFinish(task, downloadObject, sucess, downloadingFile);
		}
	}
	
	/**Internal callback. Do not call this method directly.*/
	public void onDownloadObjectForcedStop(HttpDownloadObjectTask<T> task, T downloadObject) {
		if (mDownloadObjectCallback != null) {
			mDownloadObjectCallback.onDownloadObjectForcedStop(task, downloadObject);
		}
	}
	
	/**Internal callback. Do not call this method directly.*/
	public void onDownloadObjectError(HttpDownloadObjectTask<T> task, T downloadObject, Exception e) {
		Log.e(TAG, "[onDownloadObjectError] exception: " + e);
		if (mDownloadObjectCallback != null) {
			mDownloadObjectCallback.onDownloadObjectError(task, downloadObject, e);
		}
	}
	
	//############## HTTP downlader callback ******************
	public void onDownloadStart(HttpDownloader httpDownloader, String downloadUrl, final File downloadtingFile) {
		mIsDownloading = true;
		onDownloadObjectStart(this, mDownloadObject, downloadtingFile);
	}
	
	public void onDownloadingFile(HttpDownloader httpDownloader, final String downloadingUrl, final File downloadingFile, final long currentDownloadBytes, final long totalDownloadBytes) {
		// The super call comes first so that mCurrentDownloadedBytes and mTotalBytes are updated
		// before progress is computed from them.
		super.onDownloadingFile(httpDownloader, downloadingUrl, downloadingFile, currentDownloadBytes, totalDownloadBytes);
		onDownloadingObject(this, mDownloadObject, downloadingFile, currentDownloadBytes, totalDownloadBytes);
	}
	
	public void onDownloadFinish(HttpDownloader httpDownloader, final String downloadingUrl, boolean sucess, File downloadingFile) {
		onDownloadObjectFinish(this, mDownloadObject, sucess, downloadingFile);
	}
	
	/**
	 * If the callback answers true, this download thread blocks until resumeDownload or stop wakes
	 * it. The method returns false whatever the answer, and the base class then reads
	 * mOverwriteDownloadFile.
	 */
	public boolean onDownloadOverwriteFileConfirm(HttpDownloader httpDownloaderTask) {
		boolean result = false;
		if (mDownloadObjectCallback != null) {
			result = mDownloadObjectCallback.onDownloadOverwriteObjectConfirm(this, mDownloadObject, mDownloadingFile);
			if (result) waitDownload();
		}
		return false;//no need overwrite. do skip;
	}
	
	public void onDownloadForcedStop(HttpDownloader httpDownloaderTask, final String downloadingUrl) {
		onDownloadObjectForcedStop(this, mDownloadObject);
	}
	
	public void onDownloadError(HttpDownloader httpDownloaderTask, final String downloadingUrl, Exception e) {
		onDownloadObjectError(this, mDownloadObject, e);
	}
	//#########################
}
