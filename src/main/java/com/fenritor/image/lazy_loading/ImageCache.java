package com.fenritor.image.lazy_loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.LruCache;

import com.fenritor.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Two levels of image cache: decoded bitmaps in memory (LRU, a share of the app's heap) and
 * downloaded files on disk (DiskLruCache in the app's cache dir). One cache per name lives in a
 * retained fragment, so it survives activity re-creation.
 *
 * The disk cache opens on a background thread (initDiskCache); until it is open
 * mDiskCacheStarting is true and readers wait on mDiskCacheLock.
 */
public class ImageCache {
	private static final String TAG = "ImageCache";

	private static final String RETAIN_FRAGMENT_TAG_PREFIX = "ImageCache:";

	private static final int DISK_CACHE_APP_VERSION = 1;
	private static final int DISK_CACHE_VALUE_COUNT = 1;

	private LruCache<String, BitmapDrawable> mMemoryCache;
	private ImageCacheParams mCacheParams;

	/**
	 * Guarded by mDiskCacheLock wherever this class touches it.
	 */
	DiskLruCache mDiskLruCache;
	final Object mDiskCacheLock = new Object();
	/**
	 * Starts true, so readers wait until the first initDiskCache has run, whether or not it opened
	 * the cache.
	 */
	boolean mDiskCacheStarting = true;

	private ImageCache(ImageCacheParams cacheParams) {
		mCacheParams = cacheParams;
		mMemoryCache = new LruCache<String, BitmapDrawable>(cacheParams.memCacheSize) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				// in kilobytes, like memCacheSize
				Bitmap bitmap = value.getBitmap();
				// A 200x200 ARGB_8888 bitmap is 160000 bytes, which counts as 156. A bitmap under
				// 1 KB, or a drawable without a bitmap, still counts as 1, so every entry uses
				// some of the budget.
				int size = bitmap == null ? 0 : bitmap.getByteCount() / 1024;
				return size == 0 ? 1 : size;
			}
		};
	}

	/**
	 * The cache named by the params, kept in a retained fragment of the fragment manager (made the
	 * first time).
	 */
	public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams cacheParams) {
		// One cache per uniqueName per fragment manager, and this tag ties the two together.
		String tag = RETAIN_FRAGMENT_TAG_PREFIX + cacheParams.uniqueName;
		RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(tag);
		if (retainFragment == null) {
			retainFragment = new RetainFragment();
			// Allowing state loss means losing this fragment only loses the cache, and the next
			// call makes a new one.
			fragmentManager.beginTransaction().add(retainFragment, tag).commitAllowingStateLoss();
		}
		// The params count only the first time. An existing cache keeps the sizes it was made
		// with.
		ImageCache imageCache = retainFragment.mImageCache;
		if (imageCache == null) {
			imageCache = new ImageCache(cacheParams);
			retainFragment.mImageCache = imageCache;
		}
		return imageCache;
	}

	/**
	 * Removes the retained fragments that hold the caches of this fragment manager.
	 */
	public static void cleanupRetainImageCacheFragment(FragmentManager fragmentManager) {
		// A null list means there are no fragments to remove.
		if (fragmentManager == null || fragmentManager.getFragments() == null) {
			return;
		}
		FragmentTransaction transaction = null;
		for (Fragment fragment : fragmentManager.getFragments()) {
			if (fragment instanceof RetainFragment) {
				if (transaction == null) {
					transaction = fragmentManager.beginTransaction();
				}
				transaction.remove(fragment);
			}
		}
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Opens the disk cache (slow: call it off the UI thread) and wakes up whoever waits for it.
	 */
	public void initDiskCache() {
		synchronized (mDiskCacheLock) {
			try {
				// Reopens after close(), and leaves an open cache as it is.
				if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
					File diskCacheDir = mCacheParams.diskCacheDir;
					// Without a usable directory the disk cache stays null, but the starting state
					// still ends below.
					if (diskCacheDir != null && (diskCacheDir.isDirectory() || diskCacheDir.mkdirs())) {
						mDiskLruCache = DiskLruCache.open(diskCacheDir, DISK_CACHE_APP_VERSION, DISK_CACHE_VALUE_COUNT,
								mCacheParams.diskCacheSize);
					}
				}
			} catch (IOException e) {
				mDiskLruCache = null;
				Log.e(TAG, "initDiskCache - " + e);
			} finally {
				// In finally, so waiting readers are released even when opening failed.
				mDiskCacheStarting = false;
				mDiskCacheLock.notifyAll();
			}
		}
	}

	public void addBitmapToCache(String data, BitmapDrawable value) {
		if (data == null || value == null) {
			return;
		}
		mMemoryCache.put(data, value);
	}

	public BitmapDrawable getBitmapFromMemCache(String data) {
		if (data == null) {
			return null;
		}
		return mMemoryCache.get(data);
	}

	public void clearMemoryCache() {
		mMemoryCache.evictAll();
	}

	/**
	 * Empties both levels; the disk cache is deleted and opened again empty.
	 */
	public void clearCache() {
		clearMemoryCache();
		synchronized (mDiskCacheLock) {
			// Readers wait again until initDiskCache below has reopened the cache.
			mDiskCacheStarting = true;
			if (mDiskLruCache != null && !mDiskLruCache.isClosed()) {
				try {
					mDiskLruCache.delete();
				} catch (IOException e) {
					Log.e(TAG, "clearCache - " + e);
				}
			}
			mDiskLruCache = null;
			// initDiskCache takes the same lock again (Java locks are reentrant), so no reader
			// sees the gap between delete and reopen.
			initDiskCache();
		}
	}

	public void flush() {
		synchronized (mDiskCacheLock) {
			if (mDiskLruCache != null) {
				try {
					mDiskLruCache.flush();
				} catch (IOException e) {
					Log.e(TAG, "flush - " + e);
				}
			}
		}
	}

	public void close() {
		synchronized (mDiskCacheLock) {
			if (mDiskLruCache != null) {
				try {
					if (!mDiskLruCache.isClosed()) {
						mDiskLruCache.close();
					}
				} catch (IOException e) {
					Log.e(TAG, "close - " + e);
				}
				// A later initDiskCache opens the cache again.
				mDiskLruCache = null;
			}
		}
	}

	/**
	 * The disk cache key of a url or path: the hex MD5 of it (safe as a file name).
	 */
	public static String hashKeyForDisk(String key) {
		try {
			// MD5 gives every url or path a fixed-length key of 32 hex characters.
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				String hex = Integer.toHexString(0xFF & b);
				// Pads single digits so each byte gives two characters: 0x0a gives "0a", not "a".
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Fallback key is the decimal hashCode, which may start with "-".
			return String.valueOf(key.hashCode());
		}
	}

	/**
	 * Settings of one cache: its name (also the disk cache folder under the app's cache dir) and
	 * sizes.
	 */
	public static class ImageCacheParams {
		public String uniqueName;
		public File diskCacheDir;
		/** in kilobytes */
		public int memCacheSize = 5 * 1024;
		/** in bytes */
		public long diskCacheSize = 10 * 1024 * 1024;

		public ImageCacheParams(Context context, String uniqueName) {
			this.uniqueName = uniqueName;
			// uniqueName becomes a folder name, so it must be a valid file name.
			this.diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}

		/**
		 * Memory cache size as a share (0.01 - 0.8) of the app's maximum heap.
		 */
		public void setMemCacheSizePercent(float percent) {
			if (percent < 0.01f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
			}
			// maxMemory is in bytes and memCacheSize in kilobytes. For example, 0.25 of 64 MB
			// gives 16384.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	/**
	 * Keeps an ImageCache across configuration changes.
	 */
	public static class RetainFragment extends Fragment {
		private ImageCache mImageCache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Keeps this fragment, and the cache in it, through activity re-creation.
			setRetainInstance(true);
		}
	}
}
