package com.fenritor.service.download;

import android.content.Context;

/**
 * An object that can be downloaded by {@link BaseHttpDownloadService}: where from and where to, its
 * progress (0-100) and its place in the download queue. Two objects are the same download when
 * they are equal.
 */
public interface IHttpDownloadObject {
	public HttpDownloadConfig getDownloadConfig(Context context);

	/**
	 * progress is a percentage, from 0 to 100.
	 */
	public void setDownloadingProgress(int progress);

	/**
	 * Puts the object's progress and state back to not downloaded.
	 */
	public void resetDownloadStatus();

	public int getDownloadingQueueOrder();

	public void setDownloadingQueueOrder(int order);
}
