/*
 * Reads a whole character stream into a String, from a raw InputStream decoded with the platform
 * default charset or a named one, from an Android raw resource, or from an asset file. Every path
 * ends in the reader overload, which copies the text in 8K-char chunks and closes the reader even
 * when a read fails. The resource and asset helpers log an IOException and return null rather than
 * throwing.
 */
package com.fenritor.util.copy;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.fenritor.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtil {
	private static final String TAG = "StreamUtil";

	public static String slurp(final InputStream inputStream) throws IOException {
		return slurp(new InputStreamReader(inputStream));
	}
	
	/**
	 * An unknown charsetName fails here with UnsupportedEncodingException, an IOException, before
	 * anything is read.
	 */
	public static String slurp(final InputStream inputStream, final String charsetName) throws IOException {
		return slurp(new InputStreamReader(inputStream, charsetName));
	}

	public static String slurp(final InputStreamReader inputStreamReader) throws IOException {
		final StringBuffer outputBuilder = new StringBuffer();
		char[] buffer = new char[8 * 1024];
		
		try {
			int n;
			while ((n = inputStreamReader.read(buffer)) != -1) {
				outputBuilder.append(buffer, 0, n);
			}
		} finally {
			// Closing the InputStreamReader also closes the stream it wraps, so callers must not
			// reuse that stream.
			inputStreamReader.close();
		}
		
		return outputBuilder.toString();
	}

	public static String slurpRawResource(Resources r, int id) {
		try {
			return slurp(r.openRawResource(id));
		} catch (IOException e) {
			Log.e(TAG, "error reading raw resource" + e);
		}
		// Reached only after an IOException was logged.
		return null;
	}

	public static String slurpAssets(Context c, String path) {
		try {
			return slurp(c.getResources().getAssets().open(path, AssetManager.ACCESS_STREAMING));
		} catch (IOException e) {
			Log.e(TAG, "error reading assets file" + e);
		}
		return null;
	}
}
