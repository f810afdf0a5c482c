package com.fenritor.image.lazy_loading;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.fenritor.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews off the UI thread. A bitmap found in the memory cache is set at
 * once; otherwise the view shows the loading image while a BitmapWorkerTask makes the bitmap with
 * processBitmap (the subclass's job: download, decode a file...), caches it and sets it, unless
 * the view has been given another image meanwhile.
 */
public abstract class ImageWorker {
	private static final String TAG = "ImageWorker";
	private static final int FADE_IN_TIME = 200;

	/** Disk cache work (open, flush, clear, close) runs here, one step after the other. */
	private static final ExecutorService CACHE_EXECUTOR = Executors.newSingleThreadExecutor();

	protected ImageCache mImageCache;
	protected boolean mShowLogcat = false;
	protected Resources mResources;

	private Drawable mLoadingDrawable;
	private boolean mFadeInBitmap = true;
	/**
	 * Set while the host is leaving. Tasks then skip processBitmap and set no image.
	 */
	private boolean mExitTasksEarly = false;
	protected boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();
	/**
	 * Tasks started and not yet finished or cancelled. Guarded by the list itself.
	 */
	private final ArrayList<BitmapWorkerTask> mWorkingTasks = new ArrayList<BitmapWorkerTask>();

	protected ImageWorker(Context context) {
		mResources = context.getResources();
	}

	/**
	 * Shows the image of data (a url, a file path...) in the image view.
	 */
	public void loadImage(Object data, ImageView imageView) {
		if (data == null || imageView == null) {
			return;
		}
		BitmapDrawable value = null;
		if (mImageCache != null) {
			// The memory cache is keyed by String.valueOf(data), so data's toString must tell
			// images apart.
			value = mImageCache.getBitmapFromMemCache(String.valueOf(data));
		}
		if (value != null) {
			imageView.setImageDrawable(value);
		} else if (cancelPotentialWork(data, imageView)) {
			final BitmapWorkerTask task = onCreateBitmapWorkerTask(imageView);
			task.mData = data;
			// The view reaches its task only through this drawable, and that is how later loads
			// and the task find each other.
			imageView.setImageDrawable(new AsyncDrawable(mLoadingDrawable, task));
			synchronized (mWorkingTasks) {
				mWorkingTasks.add(task);
			}
			// A thread pool lets loads run side by side rather than through AsyncTask's
			// one-at-a-time default executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
		}
	}

	public void setLoadingImage(int resId) {
		mLoadingDrawable = mResources.getDrawable(resId);
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = ImageCache.getInstance(fragmentManager, cacheParams);
		// Opening runs on the cache executor, off the UI thread. Flush, clear and close queued
		// later run after it.
		runCacheWork(new Runnable() {
			@Override
			public void run() {
				mImageCache.initDiskCache();
			}
		});
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		// Wakes paused tasks so they can see the flag and end.
		setPauseWork(false);
	}

	/**
	 * While paused (e.g. during a fling) the tasks wait before making their bitmaps.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				// Woken tasks check mPauseWork and their cancelled state again.
				mPauseWorkLock.notifyAll();
			}
		}
	}

	/**
	 * Cancels every task still loading.
	 */
	public void cancelWorks() {
		ArrayList<BitmapWorkerTask> tasks;
		synchronized (mWorkingTasks) {
			// Loops over a copy, so tasks can leave the list while being cancelled.
			tasks = new ArrayList<BitmapWorkerTask>(mWorkingTasks);
		}
		for (BitmapWorkerTask task : tasks) {
			task.cancel();
		}
	}

	public void clearMemoryCache() {
		if (mImageCache != null) {
			mImageCache.clearMemoryCache();
		}
	}

	public void clearCache() {
		if (mImageCache == null) {
			return;
		}
		// The memory part is cleared at once. The disk part waits its turn on the cache executor.
		mImageCache.clearMemoryCache();
		runCacheWork(new Runnable() {
			@Override
			public void run() {
				mImageCache.clearCache();
			}
		});
	}

	public void flushCache() {
		if (mImageCache == null) {
			return;
		}
		runCacheWork(new Runnable() {
			@Override
			public void run() {
				mImageCache.flush();
			}
		});
	}

	public void closeCache() {
		if (mImageCache == null) {
			return;
		}
		runCacheWork(new Runnable() {
			@Override
			public void run() {
				mImageCache.close();
			}
		});
	}

	private void runCacheWork(Runnable work) {
		CACHE_EXECUTOR.execute(work);
	}

	protected BitmapWorkerTask onCreateBitmapWorkerTask(ImageView imageView) {
		return new BitmapWorkerTask(imageView);
	}

	/**
	 * Makes the bitmap of data; runs on a background thread. Null when it cannot be had.
	 */
	protected abstract Bitmap processBitmap(BitmapWorkerTask task, Object data);

	/**
	 * Cancels the view's task for other data; false when the view's task already loads this data.
	 */
	private static boolean cancelPotentialWork(Object data, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			final Object bitmapData = bitmapWorkerTask.mData;
			// For different data, the old load is stopped so its image cannot land in this view.
			if (bitmapData == null || !bitmapData.equals(data)) {
				bitmapWorkerTask.cancel();
			} else {
				return false;
			}
		}
		return true;
	}

	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				return ((AsyncDrawable) drawable).getBitmapWorkerTask();
			}
		}
		return null;
	}

	private void setImageDrawable(ImageView imageView, Drawable drawable) {
		if (mFadeInBitmap) {
			final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT), drawable });
			imageView.setImageDrawable(td);
			td.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * The loading image of a view, remembering the task that loads the view's real image.
	 */
	private static class AsyncDrawable extends InsetDrawable {
		/**
		 * Weak, so the drawable does not keep a finished task alive.
		 */
		private final WeakReference<BitmapWorkerTask> mTaskReference;

		public AsyncDrawable(Drawable loading, BitmapWorkerTask bitmapWorkerTask) {
			// A placeholder is needed even without a loading image, because the view must hold an
			// AsyncDrawable to keep a link to its task.
			super(loading != null ? loading : new ColorDrawable(Color.TRANSPARENT), 0);
			mTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return mTaskReference.get();
		}
	}

	/**
	 * Makes the bitmap of one piece of data for one image view.
	 */
	public class BitmapWorkerTask extends AsyncTask<Object, Void, BitmapDrawable> {
		private Object mData;
		/**
		 * Weak, so a running task does not keep a dropped view, and its activity, alive.
		 */
		private final WeakReference<ImageView> mImageViewReference;

		public BitmapWorkerTask(ImageView imageView) {
			mImageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected BitmapDrawable doInBackground(Object... params) {
			mData = params[0];
			synchronized (mPauseWorkLock) {
				// cancel(true) interrupts this wait. The exception is swallowed and the loop ends
				// on isCancelled.
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}
			Bitmap bitmap = null;
			// No work is done when the view has moved on to another load or has been collected.
			if (!isCancelled() && getAttachedImageView() != null && !mExitTasksEarly) {
				bitmap = processBitmap(this, mData);
			}
			if (bitmap == null) {
				return null;
			}
			BitmapDrawable drawable = new BitmapDrawable(mResources, bitmap);
			if (mImageCache != null) {
				// Cached even if the view moved on meanwhile, so the next load of this data hits
				// memory.
				mImageCache.addBitmapToCache(String.valueOf(mData), drawable);
			}
			return drawable;
		}

		@Override
		protected void onPostExecute(BitmapDrawable value) {
			// Runs first, so the task leaves the list whatever happens below.
			finish();
			if (isCancelled() || mExitTasksEarly) {
				value = null;
			}
			// Null when the view now shows another load, so a late result never overwrites it.
			final ImageView imageView = getAttachedImageView();
			if (value != null && imageView != null) {
				if (mShowLogcat) {
					Log.d(TAG, "onPostExecute - setting bitmap: " + mData);
				}
				setImageDrawable(imageView, value);
			}
		}

		@Override
		protected void onCancelled(BitmapDrawable value) {
			finish();
			synchronized (mPauseWorkLock) {
				mPauseWorkLock.notifyAll();
			}
		}

		/**
		 * Stops the task; its image is not set.
		 */
		public void cancel() {
			cancel(true);
			// Wakes the task if it waits in the pause loop, so it sees the cancel at once.
			synchronized (mPauseWorkLock) {
				mPauseWorkLock.notifyAll();
			}
		}

		private void finish() {
			synchronized (mWorkingTasks) {
				mWorkingTasks.remove(this);
			}
		}

		/**
		 * The view, while it still shows this task's loading image.
		 */
		private ImageView getAttachedImageView() {
			final ImageView imageView = mImageViewReference.get();
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
			if (this == bitmapWorkerTask) {
				return imageView;
			}
			return null;
		}
	}
}
