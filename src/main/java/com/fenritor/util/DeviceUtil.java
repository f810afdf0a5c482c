/*
 * Reads the display size, screen size bucket and platform level for callers that size or lay out
 * views. Every method is a stateless static lookup on the given context's resources or on
 * Build.VERSION.
 */
package com.fenritor.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen size and platform version facts used by dialogs, grids and bars.
 */
public class DeviceUtil {

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/** Screen size bucket is exactly "large". */
	public static boolean isLarge(Context context) {
		// SCREENLAYOUT_SIZE_MASK keeps only the size bits of screenLayout, so flags such as long
		// or layout direction do not change the comparison.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size == Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** Screen size bucket is "xlarge". */
	public static boolean isXLarge(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static int convertDp2Px(Context context, int dp) {
		// The float result is truncated: at density 1.5, 10 dp gives 15 px, and 3 dp gives 4.5,
		// returned as 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
