package com.fenritor.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases a view tree that will not be shown again: drawables lose their callback to the views
 * (so the views can be collected) and, when asked, bitmaps of image views are recycled.
 */
public class RecycleUtils {

	/**
	 * With recycleBitmap false only drawable callbacks are cleared. With true, bitmaps shown
	 * elsewhere become unusable too.
	 */
	public static void recycle(View view, boolean recycleBitmap) {
		if (view == null) {
			return;
		}
		Drawable background = view.getBackground();
		if (background != null) {
			background.setCallback(null);
		}
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
				if (recycleBitmap && drawable instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					// The image view drops the drawable before its bitmap is recycled, so it never
					// draws a recycled bitmap.
					imageView.setImageDrawable(null);
					// An already recycled bitmap is skipped.
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		}
		// AdapterViews hold their children through the adapter; they cannot remove views by hand.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				recycle(group.getChildAt(i), recycleBitmap);
			}
		}
	}
}
