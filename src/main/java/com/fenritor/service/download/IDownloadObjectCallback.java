package com.fenritor.service.download;

import java.io.File;

/**
 * Steps of the download of one object, in order: checking, start, downloading (bytes done, total),
 * then finish, forced stop or error. onDownloadOverwriteObjectConfirm answers whether an existing
 * file may be overwritten.
 */
public interface IDownloadObjectCallback<T extends IHttpDownloadObject> {
	/**
	 * First step, before any target file is known.
	 */
	public void onDownloadObjectChecking(HttpDownloadObjectTask<T> downloadTask, T downloadedObject);

	public void onDownloadObjectStart(HttpDownloadObjectTask<T> downloadTask, T downloadedObject, File file);

	public void onDownloadingObject(HttpDownloadObjectTask<T> downloadTask, T downloadedObject, File file,
			long downloadedSize, long totalSize);

	/**
	 * Ends the steps of a run that got to the end; isSuccess tells its outcome.
	 */
	public void onDownloadObjectFinish(HttpDownloadObjectTask<T> downloadTask, T downloadedObject, boolean isSuccess,
			File file);

	public boolean onDownloadOverwriteObjectConfirm(HttpDownloadObjectTask<T> downloadTask, T downloadedObject, File file);

	/**
	 * Ends the steps of a download stopped before it finished.
	 */
	public void onDownloadObjectForcedStop(HttpDownloadObjectTask<T> downloadTask, T downloadedObject);

	/**
	 * Ends the steps on failure, with the exception that caused it.
	 */
	public void onDownloadObjectError(HttpDownloadObjectTask<T> downloadTask, T downloadedObject, Exception e);
}
