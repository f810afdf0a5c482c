/*
 * Keeps a table of ImageWorker objects keyed by cache name. Each worker loads images from HTTP or
 * from local storage and is set up with a loading placeholder, fade-in, and an image cache whose
 * memory-size percent is 0.25. Registering a name first unregisters any worker already under it
 * and closes that worker's cache. Bulk pause, resume, cancel and clear operations loop over a
 * snapshot taken by getImageWorkers. exitEarly stops every worker and empties the table; onDestroy
 * calls it without closing persistent caches.
 */
package com.fenritor.ui.app.kframework;

import android.support.v4.app.FragmentActivity;

import com.fenritor.R;
import com.fenritor.android.task.BaseManager;
import com.fenritor.image.lazy_loading.HttpImageFetcher;
import com.fenritor.image.lazy_loading.ImageCache;
import com.fenritor.image.lazy_loading.ImageCache.ImageCacheParams;
import com.fenritor.image.lazy_loading.ImageWorker;
import com.fenritor.image.lazy_loading.SDCardImageFetcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

public class KImageWorkerManager extends BaseManager {
    private static final String DEFAULT_IMAGE_CACHE_NAME = "DEFAULT_IMAGE_CACHE_NAME";
    private static final String DEFAULT_HTTP_IMAGE_CACHE_NAME = "DEFAULT_HTTP_IMAGE_CACHE_NAME";
    /**
     * Hashtable rejects null keys and values, so registering a null worker or using a null cache
     * name throws NullPointerException.
     */
    private Hashtable<String, ImageWorker> mImageWorkerMaps;
    private FragmentActivity mActivity;

    public KImageWorkerManager(FragmentActivity context) {
        super(context);
        mImageWorkerMaps = new Hashtable<String, ImageWorker>();
        mActivity = context;
    }

    public ImageWorker registerImageWorker(boolean isHttp) {
        // The HTTP default is stored under a different name than the local default. For example,
        // after registerImageWorker(true), getImageWorker() still throws, because it looks up
        // DEFAULT_IMAGE_CACHE_NAME.
        String cacheName = (isHttp) ? DEFAULT_HTTP_IMAGE_CACHE_NAME : DEFAULT_IMAGE_CACHE_NAME;
        return registerImageWorker(isHttp, cacheName);
    }

    public ImageWorker registerImageWorker(boolean isHttp, int imageWidth, int imageHeight) {
        String cacheName = (isHttp) ? DEFAULT_HTTP_IMAGE_CACHE_NAME : DEFAULT_IMAGE_CACHE_NAME;
        return registerImageWorker(isHttp, cacheName, imageWidth, imageHeight);
    }

    public ImageWorker registerImageWorker(boolean isHttp, String cacheName) {
        return registerImageWorker(isHttp, cacheName, -1, -1);
    }

    public ImageWorker registerImageWorker(boolean isHttp, String cacheName, int imageWidth,
                                           int imageHeight) {
        ImageWorker iw = null;
        if (isHttp) {
            iw = createHttpImageWorker(mActivity, cacheName, imageWidth, imageHeight);
        } else {
            iw = createSDCardImageWorker(mActivity, cacheName, imageWidth, imageHeight);
        }
        registerImageWorker(cacheName, iw);
        return iw;
    }

    public void registerImageWorker(String cacheName, ImageWorker iw) {
        // Replacing an existing name closes the old worker's cache first, so any caller still
        // holding the old worker has a closed cache.
        unregisterImageWorker(cacheName);
        mImageWorkerMaps.put(cacheName, iw);
    }

    public ArrayList<ImageWorker> getImageWorkers() {
        // A copy is returned, so callers can loop over it while the map is changed, as exitEarly
        // does when it clears the map.
        ArrayList<ImageWorker> results = new ArrayList<ImageWorker>();
        Collection<ImageWorker> values = mImageWorkerMaps.values();
        Iterator<ImageWorker> imageWorkers = values.iterator();
        while (imageWorkers.hasNext()) {
            results.add(imageWorkers.next());
        }
        return results;
    }

    public void unregisterImageWorker(String cacheName) {
        ImageWorker iw = mImageWorkerMaps.remove(cacheName);
        // remove returns null for an unknown name, which closeImageWorkerCache tolerates, so
        // unregistering a missing name does nothing.
        closeImageWorkerCache(iw);
    }

    /**
     * Unregister & close default image worker
     */
    public void unregisterImageWorker() {
        // Removes only the local default; a worker registered under the HTTP default name stays
        // registered.
        unregisterImageWorker(DEFAULT_IMAGE_CACHE_NAME);
    }

    public void clearCaches(boolean isClearPersistentCache) {
        ArrayList<ImageWorker> imageWorkers = getImageWorkers();
        for (ImageWorker iw : imageWorkers) {
            // Each worker is paused, which also flushes it, before its cache is cleared, and is
            // resumed afterwards. A worker that was paused beforehand therefore ends up running.
            pauseImageWorker(iw);
            // Clear all caches, or only the memory cache
            if (isClearPersistentCache) {
                iw.clearCache();
            } else {
                iw.clearMemoryCache();
            }
            resumeImageWorker(iw);
        }
    }

    public void closeImageWorkerCache(ImageWorker iw) {
        // Pausing flushes the cache before it is closed.
        pauseImageWorker(iw);
        if (iw != null) {
            iw.closeCache();
        }
    }

    public static void resumeImageWorker(ImageWorker iw) {
        if (iw != null) {
            iw.setPauseWork(false);
            iw.setExitTasksEarly(false);
        }
    }

    public void pauseImageWorkers() {
        ArrayList<ImageWorker> iws = getImageWorkers();
        for (ImageWorker iw : iws) {
            pauseImageWorker(iw);
        }
    }

    public void cancelImageWorkers() {
        ArrayList<ImageWorker> iws = getImageWorkers();
        for (ImageWorker iw : iws) {
            cancelImageWorker(iw);
        }
    }

    public void resumeImageWorkers() {
        ArrayList<ImageWorker> iws = getImageWorkers();
        for (ImageWorker iw : iws) {
            resumeImageWorker(iw);
        }
    }

    public static void pauseImageWorker(ImageWorker iw) {
        if (iw != null) {
            iw.setPauseWork(true);
            iw.flushCache();
        }
    }

    public static void cancelImageWorker(ImageWorker iw) {
        if (iw != null) {
            iw.cancelWorks();
        }
    }

    /**
     * Get default image worker
     */
    public ImageWorker getImageWorker() {
        return getImageWorker(DEFAULT_IMAGE_CACHE_NAME);
    }

    /**
     * Get specific image worker
     */
    public ImageWorker getImageWorker(String cacheName) {
        ImageWorker iw = mImageWorkerMaps.get(cacheName);
        if (iw == null) {
            // An unknown name fails loudly instead of returning null.
            throw new IllegalArgumentException(
                    "ImageWorker of this cacheName is not registered. Please register it first.");
        }
        return iw;
    }

    /**
     * Stops all image workers and removes them from this manager.
     */
    public void exitEarly(boolean clearPersistentCache) {
        ArrayList<ImageWorker> iws = getImageWorkers();
        for (ImageWorker iw : iws) {
            // Unlike unregistering, this does not pause or flush the workers. Persistent caches
            // are closed only when the flag is set, but the map is cleared in every case, so later
            // getImageWorker calls throw for every name.
            iw.setExitTasksEarly(true);
            iw.clearMemoryCache();

            if (clearPersistentCache) {
                iw.closeCache();
            }
        }
        mImageWorkerMaps.clear();
    }

    @Override
    protected void onDestroy() {
        exitEarly(false);
    }

    /**
     * Create a image worker to get http image.<br>
     */
    public static ImageWorker createHttpImageWorker(FragmentActivity activity, String cacheName,
                                                    int imageWidth, int imageHeight) {
        // The HTTP fetcher receives the cache name directly, while the local fetcher does not;
        // both use it for their cache params.
        ImageWorker iw = new HttpImageFetcher(activity, cacheName, imageWidth, imageHeight);
        iw.setLoadingImage(R.drawable.empty_photo);
        iw.setImageFadeIn(true);
        ImageCacheParams cacheParams = new ImageCacheParams(activity, cacheName);
        cacheParams.setMemCacheSizePercent(0.25f);
        // The cache is attached through the activity's support fragment manager.
        iw.addImageCache(activity.getSupportFragmentManager(), cacheParams);
        return iw;
    }

    /**
     * Create a image worker to get local/sdcard image.<br>
     */
    public static ImageWorker createSDCardImageWorker(FragmentActivity activity, String cacheName,
                                                      int imageWidth, int imageHeight) {
        ImageWorker iw = new SDCardImageFetcher(activity, imageWidth, imageHeight);
        iw.setLoadingImage(R.drawable.empty_photo);
        iw.setImageFadeIn(true);
        ImageCacheParams cacheParams = new ImageCacheParams(activity, cacheName);
        cacheParams.setMemCacheSizePercent(0.25f);
        iw.addImageCache(activity.getSupportFragmentManager(), cacheParams);
        return iw;
    }

    public static ImageCache createImageCache(FragmentActivity activity, String cacheName) {
        ImageCacheParams cacheParams = new ImageCacheParams(activity, cacheName);
        cacheParams.setMemCacheSizePercent(0.25f);
        // Builds a standalone cache with the same 0.25 memory percent; it is not added to the
        // worker table.
        return ImageCache.getInstance(activity.getSupportFragmentManager(), cacheParams);
    }
}
