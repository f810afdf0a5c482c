package com.fenritor.image.lazy_loading;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenritor.network.util.IOUtil;
import com.fenritor.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Loads images from files on the device (a path, or a "file://" uri), scaled to the requested size.
 */
public class SDCardImageFetcher extends ImageResizer {
	private static final String TAG = "SDCardImageFetcher";
	private static final String FILE_SCHEME = "file://";

	public SDCardImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}

	@Override
	protected Bitmap processBitmap(BitmapWorkerTask task, Object data) {
		if (!(data instanceof String)) {
			return null;
		}
		String path = (String) data;
		if (path.startsWith(FILE_SCHEME)) {
			path = path.substring(FILE_SCHEME.length());
		}
		// isFile is false for directories and missing paths, so the stream is only opened for a
		// regular file.
		if (!new File(path).isFile()) {
			Log.w(TAG, "processBitmap - no such file: " + path);
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			return decodeSampledBitmapFromDescriptor(in.getFD(), mImageWidth, mImageHeight, getImageCache());
		} catch (IOException e) {
			Log.e(TAG, "processBitmap - " + e);
			return null;
		} finally {
			// Runs after the return value is computed, so the descriptor stays open for the whole
			// decode.
			IOUtil.closeStreamSilently(in, null);
		}
	}
}
