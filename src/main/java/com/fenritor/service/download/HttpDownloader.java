/*
 * Downloads one HTTP URL either into a file or into a byte array, blocking the calling thread
 * until the transfer ends. Both entry points follow the same path: validate input, announce the
 * start, open the connection and check status, content type and free space in parseInputStream,
 * then copy 8192-byte chunks while reporting progress at most every 500 ms. The connection and the
 * in and out streams are instance fields shared between parseInputStream, the copy loop and
 * disconnect, so one instance runs one download at a time. stop() sets a forced-stop flag that the
 * steps check between chunks, and the flag stays set until reset(). The on... methods are
 * overridable hooks that forward to the optional IHttpDownloaderCallback.
 */
package com.fenritor.service.download;

import android.os.Build;
import android.os.StatFs;

import com.fenritor.network.util.HttpParamsList;
import com.fenritor.network.util.HttpServerErrorException;
import com.fenritor.network.util.IOUtil;
import com.fenritor.sdcard.file.FileSizeOverException;
import com.fenritor.sdcard.file.FileSystemException;
import com.fenritor.sdcard.file.FileUtils;
import com.fenritor.util.Log;
import com.fenritor.util.copy.StreamUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;

public class HttpDownloader {
	/**The buffer size*/
	private static final int BUFFER = 8192;
	/**
	 * Uses the runtime class name, so log lines from a subclass carry the subclass name.
	 */
	protected String TAG = getClass().getSimpleName();

	protected boolean mIsForcedStop = false;
	protected boolean mIsDownloading = false;
	private IHttpDownloaderCallback mDownloadCallback;
	/**
	 * Created per download and closed by disconnect(); in is opened by parseInputStream, so the
	 * copy loops may read it only after that call.
	 */
	OutputStream out = null;
	BufferedInputStream in = null;
	/**
	 * Monitor used by waitDownload() and resumeDownload() to pause and wake the downloading thread
	 * while an overwrite is being confirmed.
	 */
	private final Object mWaitConfirmOverwiteObj = new Object();
	protected File mDownloadingFile;
	/**
	 * Decides whether an existing target file is deleted; starts true, is set by resumeDownload(),
	 * and stop() leaves it false because it calls resumeDownload(false); reset() does not restore
	 * it.
	 */
	protected boolean mOverwriteDownloadFile = true;
	protected String mDownloadingUrl;
	/**
	 * True only while onDownloadOverwriteFileConfirm runs, which lets stop() tell a paused
	 * confirmation apart from an active transfer.
	 */
	private boolean mIsWaitingOverwrite = false;
	private HttpParamsList mHeaders;
	/**
	 * Both counters change only when a progress notification fires, so they can lag behind the
	 * bytes actually written.
	 */
	protected long mCurrentDownloadedBytes = 0;
	protected long mTotalBytes = 0;
	/**
	 * Null or empty means checkContentType accepts any response type.
	 */
	private ArrayList<String> mTargetContentType = null;
	
	/**Set the headers for request url*/
	public void setHeaders(HttpParamsList headers) {
		mHeaders = headers;
	}
	
	/**Add an accepted content type for the http response.*/
	public void addTargetContentType(String contentType) {
		if (mTargetContentType == null) mTargetContentType = new ArrayList<String>();
		mTargetContentType.add(contentType);
	}
	
	/**Set callback*/
	public void setDownloadCallback(IHttpDownloaderCallback downloadCallback) {
		mDownloadCallback = downloadCallback;
	}

	/**Start downloading url.*/
	public File downloadFile(String url, String fileTarget, IHttpDownloaderCallback callback) {
		// The callback is replaced on every call, so passing null removes any earlier one.
		setDownloadCallback(callback);
		mDownloadingUrl = url;

		Log.d(TAG, "downloadFile url=" + url);
		Log.d(TAG, "downloadFile targetPath=" + fileTarget);

		if (mIsForcedStop) {
			Log.e(TAG, "downloadFile fails, this is stopped");
			return null;
		}

		// Null or empty arguments return null without firing any callback.
		if (url == null || url.equals("") || fileTarget == null
				|| fileTarget.equals("")) {
			return null;
		}
		
		// check the exist downloadingFile.
		mDownloadingFile = new File(fileTarget);
		// For an existing target, the confirmation hook may block this thread; afterwards
		// mOverwriteDownloadFile, not the hook's return value, decides whether the file is deleted
		// or FileUtils.createFile supplies the target.
		if (mDownloadingFile.exists()) {
			// requie confirm to overwrite file
			mIsWaitingOverwrite = true;
			onDownloadOverwriteFileConfirm(this);
			mIsWaitingOverwrite = false;
			if (mOverwriteDownloadFile) {
				Log.w(TAG, "User want to overwrite, delete current file to start downloading");
				mDownloadingFile.delete();
			}else {
				//create new file
				mDownloadingFile = FileUtils.createFile(fileTarget, false);
			}
		}

		// Catches a stop() issued while the thread was paused for overwrite confirmation.
		if (mIsForcedStop)
			return null;

		// A failure here reports a FileSystemException through onDownloadError and returns without
		// calling onDownloadFinish.
		if (!FileUtils.makeFoldersFromFilePath(fileTarget)) {
			onDownloadError(this, mDownloadingUrl, new FileSystemException(
					"Can not make dirs"));
			return null;
		}

		try {
			// Set before the request starts so that a stop() during connection setup is treated as
			// stopping an active download.
			mIsDownloading = true;
			onDownloadStart(this, url, mDownloadingFile);
			
			//start download.
			long fileSize = parseInputStream(url);
			if (isForcedStop()) return null;
			
			long total = 0;
			int count;
			// Opened with append false, so any leftover content is truncated.
			fileOutputStream = new FileOutputStream(mDownloadingFile, false);
			out = new BufferedOutputStream(fileOutputStream);
			byte data[] = new byte[BUFFER];
			long prevNotifyTime = System.currentTimeMillis();

			// Returning from inside the try still runs the finally block, so streams close, but
			// neither onDownloadFinish nor handleException runs on a forced stop.
			while ((count = in.read(data)) != -1) {
				if (mIsForcedStop) {
					Log.w(TAG, "cancel downloading at step: downloadFile-1");
					return null;
				}

				out.write(data, 0, count);
				total += count;// updated
				long currentTime = System.currentTimeMillis();
				// The equality check forces a last notification when the reported length is
				// reached; e.g. with fileSize 20000 and reads of 8192, 8192 and 3616 bytes, total
				// hits 20000 and reports even if under 500 ms have passed.
				if (currentTime - prevNotifyTime >= PROGRESS_NOTIFY_INTERVAL || total == fileSize) {
					prevNotifyTime = currentTime;
					
					Log.d(TAG, "[Download] url: " + mDownloadingUrl + ", downloaded: " + total + " of " + fileSize);
					
					onDownloadingFile(this, url, mDownloadingFile, total, fileSize);
				}
			}
			
			// A stream that ends early becomes an IOException, so the partial file is deleted by
			// handleException; with a negative reported length this check never fires.
			if (total < fileSize) {
				throw new IOException("Download error, total downloaded + " + total + " bytes < " + fileSize + " total length");
			}
			
			onDownloadFinish(this, url, true, mDownloadingFile);

			return mDownloadingFile;
		} catch (Exception e) {
			// On failure the order is onDownloadError (unless forced stop), then closing in
			// finally, then onDownloadFinish with false.
			handleException(e);
		} finally {
			disconnect();
			mIsDownloading = false;
		}

		onDownloadFinish(this, mDownloadingUrl, false, mDownloadingFile);
		return null;
	}
	
	/**The notify process interval for local broadcast notification*/
	public static final int PROGRESS_NOTIFY_INTERVAL = 500;
	
	private FileOutputStream fileOutputStream;
	
	/**
	 * Returns the reported content length after the connection, status, content type and free
	 * space have all been checked; any check failure is thrown to the caller's catch.
	 */
	private long parseInputStream(String url) throws Exception {
		httpclient = createHttpDownloadConnection(); 
		httpclient.execute(url, mHeaders);
		
		int statusCode = httpclient.getResponseCode();
		// Only 200 counts as success, so 206 or a redirect status also raises
		// HttpResponseException.
		if (statusCode != HttpStatus.SC_OK) {
			//return the errror stream
			InputStream errorStream = httpclient.getErrorStream();
			String errorMsg = "The connection to server is error, server return http code: " + statusCode;
			if (errorStream != null) {
				Log.e(TAG, "Error stream from server: " + errorMsg);
				// When the server sends an error body, that body replaces the status-code message
				// in the thrown exception.
				errorMsg = StreamUtil.slurp(errorStream);
			}

			// return error to handler
			throw new HttpResponseException(statusCode, errorMsg);
		}

		long fileSize = httpclient.getContentLength();
		in = new BufferedInputStream(httpclient.getInputSteam(), BUFFER);
		// The -1 is never used as a size because both callers test isForcedStop() right after this
		// returns.
		if (mIsForcedStop) return -1;
		
		String serverContentType = httpclient.getContentType();
		checkContentType(serverContentType, in);

		long freeSpace = mDownloadingFile != null ? getFreeSpace(mDownloadingFile.getParentFile()) : Long.MAX_VALUE;
		// The reported length is compared with the free space in the target folder. Byte-array
		// downloads have a null mDownloadingFile and skip this check.
		if (fileSize >= freeSpace) {
			throw new FileSizeOverException(fileSize, freeSpace);
		}
		return fileSize;
	}
	
	private IHttpConnection httpclient;
	
	/**Create the http connection */
	protected IHttpConnection createHttpDownloadConnection() {
		// Subclasses can override this to supply a different IHttpConnection.
		return new HttpUrlConnection();
	}
	
	/**Check the content type and collect the error message when server return not ok.<p>
	 * The default method override and check the server/servlet return <b>text content</b>. The servlet/server return html error content. this method help to retrieve this gray error message and response in {link HttpServerErrorException}. * 
	 * */
	protected boolean checkContentType(String serverContentType, InputStream inputStream) throws Exception {
		Log.w(TAG, "[checkContentType] serverContentType: " + serverContentType + ", targets: " + mTargetContentType);
		// With no registered targets every content type is accepted.
		if (mTargetContentType == null || mTargetContentType.isEmpty()) return true;
		
		for (String targetContentType: mTargetContentType) {
			//override *.contains: compact http http response:: html, xml
			if (serverContentType.contains(targetContentType)) return true;
		}
		
		//check content type contain text
		boolean hasText = serverContentType != null && serverContentType.contains("text/");

		// A text type that matched no target is taken as a server error page: its body is read and
		// thrown as HttpServerErrorException; a non-text type that matched nothing is still
		// accepted.
		if (hasText) {
			// servlet have problem, server return default html content as
			// error string response
			Log.e(TAG, "[checkContentType] server return content-type is text. parse error string.");
			String strServer = IOUtil.readStringWithLine(inputStream, true);
			Log.e(TAG, "[checkContentType] response Server: " + strServer);

			throw new HttpServerErrorException(strServer);
		}
		return true;
	}
		
	protected void handleException(Exception e) {
		Log.e(TAG, "handleException e " + e);

		// After stop() the file was already deleted and onDownloadForcedStop sent, so the error is
		// neither reported nor followed by a second delete.
		if (mIsForcedStop) {
			return;
		} // forced stop

		Log.printStackTrace(e);
		deleteDownloadingFile();
		onDownloadError(this, mDownloadingUrl, e);
	}

	// ###########################################################
	// #Static Helper class
	// ###########################################################
	public static File downloadFileStatic(String url, String targetPath,
			IHttpDownloaderCallback callback) {
		// Each static helper uses a fresh instance, so no flags or streams are shared between
		// calls.
		return new HttpDownloader().downloadFile(url, targetPath, callback);
	}

	// ###########################################################
	// #download to ByteArrayOutputStream
	// ###########################################################
	public static byte[] downloadByteDataStatic(String url,
			IHttpDownloaderCallback callback) {
		return new HttpDownloader().downloadByteData(url, callback);
	}

	public byte[] downloadByteData(String url, IHttpDownloaderCallback callback) {
		setDownloadCallback(callback);

		mDownloadingUrl = url;
		// A null file makes parseInputStream skip the free-space check and makes
		// deleteDownloadingFile do nothing.
		mDownloadingFile = null;

		Log.d(TAG, "downloadThumbnailData url=" + url);
		if (mIsForcedStop) {
			Log.e(TAG, "downloadThumbnailData fails, this is stopped");
			return null;
		}

		if (url == null || url.equals(""))
			return null;

		try {
			mIsDownloading = true;
			onDownloadStart(this, url, mDownloadingFile);
			//start download.
			long fileSize = parseInputStream(url);
			if (isForcedStop()) return null;
			
			long total = 0;
			int count;
			out = new ByteArrayOutputStream(BUFFER);
			byte data[] = new byte[BUFFER];
			long prevNotifyTime = System.currentTimeMillis();

			while ((count = in.read(data)) != -1) {
				if (mIsForcedStop) {
					Log.w(TAG, "cancel downloading at step: downloadFile-1");
					return null;
				}

				out.write(data, 0, count);
				total += count;// updated
				long currentTime = System.currentTimeMillis();
				// Only the time interval triggers notifications in byte mode.
				if (currentTime - prevNotifyTime >= PROGRESS_NOTIFY_INTERVAL) {
					prevNotifyTime = currentTime;
					onDownloadingFile(this, url, mDownloadingFile, total, fileSize);
				}
			}

			// out was assigned a ByteArrayOutputStream at the start of this method.
			byte[] rawData = ((ByteArrayOutputStream) out).toByteArray();
			onDownloadFinish(this, url, true, null);
			return rawData;
		} catch (Exception e) {
			handleException(e);
		} finally {
			disconnect();
			mIsDownloading = false;
		}

		onDownloadFinish(this, mDownloadingUrl, false, null);

		return null;
	}

	public void stop() {
		// If stop() arrives while the thread waits for overwrite confirmation, marking it forced
		// makes downloadFile return after it wakes.
		if (mIsWaitingOverwrite && !mIsDownloading) mIsForcedStop = true;
		// Wakes any waiting thread and sets overwrite to false.
		resumeDownload(false);
		// Only the first stop during an active transfer deletes the partial file and fires
		// onDownloadForcedStop; later calls do neither.
		if (mIsDownloading && !mIsForcedStop) { // if not forced stop before
			Log.w(TAG, "force stop downloading " + mDownloadingUrl);

			mIsForcedStop = true;

			if (mIsDownloading == true) {
				deleteDownloadingFile();
			}

			mIsDownloading = false;

			onDownloadForcedStop(this, mDownloadingUrl);
		}
	}
	
	public boolean isDownloading() {
		return mIsDownloading && !mIsForcedStop;
	}
	
	public boolean isForcedStop() {
		return mIsForcedStop;
	}

	/**
	 * Close errors are ignored and the connection is dropped so the next download creates a new
	 * one.
	 */
	private void disconnect() {
		if (httpclient != null) {
			try {
				httpclient.close();
			}catch (Exception e) {
			}
		}
		httpclient = null;
		
		FileUtils.closeStreamSilently(in, out);
		FileUtils.closeStreamSilently(null, fileOutputStream);
	}

	private void deleteDownloadingFile() {
		if (mDownloadingFile != null) {
			Log.w(TAG,
					"delete downloading file: "
							+ mDownloadingFile.getAbsolutePath());
			mDownloadingFile.delete();
			mDownloadingFile = null;
		}
	}

	/**
	 * Needed before reusing an instance after stop(), since a set forced-stop flag makes both
	 * download methods return null at once.
	 */
	public void reset() {
		mIsForcedStop = false;
		mIsDownloading = false;
		mCurrentDownloadedBytes = 0;
		mTotalBytes = 0;
	}

	/**Disable HTTP keep-alive on API level 8 and below.*/
	public static void disableConnectionReuseIfNecessary() {
		// The system property applies to the whole process, not only this instance.
		if (Build.VERSION.SDK_INT <= 8) {
			System.setProperty("http.keepAlive", "false");
		}
	}
	
	/**Resume the download. simply wake thread and resume activity. The method is unblock.
	 * 
	 * @param overwriteFile param for {@link IHttpDownloaderCallback#onDownloadOverwriteFileConfirm(HttpDownloader)}
	 * */
	public void resumeDownload(boolean overwriteFile) {
		// The decision is stored before waking the waiter so the woken downloadFile reads the new
		// value.
		mOverwriteDownloadFile = overwriteFile;

		synchronized (mWaitConfirmOverwiteObj) {
			mWaitConfirmOverwiteObj.notifyAll();
		}
	}

	/**
	 * Blocks until resumeDownload() or stop() calls notifyAll; a notify sent before the wait
	 * begins is not remembered, so resume must come after the pause. An interrupt only logs and
	 * returns.
	 */
	public void waitDownload() {
		synchronized (mWaitConfirmOverwiteObj) {
			try {
				Log.w(TAG, "Start wait the downloading...");
				mWaitConfirmOverwiteObj.wait();
			} catch (InterruptedException e) {
				Log.e(TAG, "exception: " + e.getMessage());
			}
		}
	}

	public long getDownloadedBytes() {
		return mCurrentDownloadedBytes;
	}

	public long getTotalDownloadBytes() {
		return mTotalBytes;
	}
	
	public float getDownloadingProgress() {
		if (mTotalBytes <= 0) return 0;
		// Percentage from the last notified counts, e.g. 5000 of 20000 bytes gives 25.
		return ((float)mCurrentDownloadedBytes / (float)mTotalBytes) * 100;
	}

	// ###################################################
	// #Callback interface
	// ###################################################

	public void onDownloadStart(HttpDownloader httpDownloader,
			String downloadUrl, final File downloadtingFile) {
		mIsDownloading = true;
		if (mDownloadCallback != null)
			mDownloadCallback.onDownloadStart(httpDownloader, downloadUrl,
					downloadtingFile);
	}

	public void onDownloadingFile(HttpDownloader httpDownloader,
			final String downloadingUrl, final File downloadingFile,
			final long currentDownloadBytes, final long totalDownloadBytes) {
		// Subclasses that override this must call super, or the counters and
		// getDownloadingProgress stop updating.
		mCurrentDownloadedBytes = currentDownloadBytes;
		mTotalBytes = totalDownloadBytes;

		if (mDownloadCallback != null)
			mDownloadCallback.onDownloadingFile(httpDownloader, downloadingUrl,
					downloadingFile, currentDownloadBytes, totalDownloadBytes);
	}

	public void onDownloadFinish(HttpDownloader httpDownloader,
			final String downloadingUrl, boolean sucess, File downloadingFile) {
		if (mDownloadCallback != null)
			mDownloadCallback.onDownloadFinish(httpDownloader, downloadingUrl,
					sucess, downloadingFile);
	}

	public boolean onDownloadOverwriteFileConfirm(HttpDownloader httpDownloader) {
		boolean result = false;
		if (mDownloadCallback != null) {
			result = mDownloadCallback.onDownloadOverwriteFileConfirm(httpDownloader);
		}
		// A true answer pauses this thread until resumeDownload() or stop(); the method still
		// returns false.
		if (result)
			waitDownload();

		return false; // no need overwrite. do skip;
	}

	public void onDownloadForcedStop(HttpDownloader httpDownloader,
			final String downloadingUrl) {
		if (mDownloadCallback != null)
			mDownloadCallback.onDownloadForcedStop(httpDownloader, downloadingUrl);
	}

	public void onDownloadError(HttpDownloader httpDownloader,
			final String downloadingUrl, Exception e) {
		if (mDownloadCallback != null)
			mDownloadCallback.onDownloadError(httpDownloader, downloadingUrl,
					e);
	}

	public File getDownloadedFile() {
		return mDownloadingFile;
	}
	
	/**Returns the number of bytes available*/
	public static long getFreeSpace(File path) {
		if (Build.VERSION.SDK_INT >= 9) {
			// On API 9 and up the usable space of the folder is returned directly.
			return path.getUsableSpace();
		}else {
			StatFs stat_fs = new StatFs(path.getPath());
			// The cast to long comes before the multiplication so large volumes do not overflow
			// int, e.g. 4096 × 1,000,000 blocks = 4,096,000,000 bytes.
			return (long) stat_fs.getBlockSize() * stat_fs.getAvailableBlocks();
		}
	}
	
	/**Contain callback when downloading the file*/
	public static interface IHttpDownloaderCallback {
		/** Notify the download of the file starts.
		 */
		public void onDownloadStart(HttpDownloader httpDownloader, String downloadUrl, File downloadtingFile);

		/**Notify the downloading progress
		 * 
		 * @param httpDownloader
		 * @param url the downloading file
		 */
		public void onDownloadingFile(HttpDownloader httpDownloader, String url, File downloadingFile, long currentDownloadBytes, long totalDownloadBytes);

		/**Notify the download finish
		 * 
		 * @param httpDownloader
		 * @param downloadUrl				the downloading
		 * @param sucess					the download result
		 * @param downloadedFile				the downloaded file
		 */
		public void onDownloadFinish(HttpDownloader httpDownloader, final String downloadUrl, boolean sucess, File downloadedFile);

		/**Confirm overwirte the file when dowload. If response true, so you should be resume downloading the file. Otherwise it will stop the download.
		 * reutrn true: will auto pause the download
		 * */
		public boolean onDownloadOverwriteFileConfirm(HttpDownloader httpDownloader);
		
		/**Notify download is forcedly stopped*/
		public void onDownloadForcedStop(HttpDownloader httpDownloader, String downloadUrl);
		
		/**Notify the error flow */
		public void onDownloadError(HttpDownloader httpDownloader, String downloadUrl, Exception e);
	}
}
