/*
 * Extends the support CursorLoader so its cursor can come from a preset Cursor, from a callback
 * given a Bundle, or from the usual content-resolver query. loadInBackground picks the source,
 * forces the cursor's row count and registers the loader's observer, so that content changes reach
 * the loader.
 */
package android.support.v4.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class CursorLoaderEx extends android.support.v4.content.CursorLoader {
	private ILoadCursorCallback mLoadCursorCallback;
	private Cursor mCustomCursor;
	private Bundle mCursorData;

	public CursorLoaderEx(Context context) {
		super(context);
	}

	public CursorLoaderEx(Context context, Cursor cursor) {
		super(context);
		mCustomCursor = cursor;
	}

	public CursorLoaderEx(Context context, Bundle loadData,
			ILoadCursorCallback loadInterface) {
		super(context);
		mLoadCursorCallback = loadInterface;
		mCursorData = loadData;
	}

	public CursorLoaderEx(Context context, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}

	/**
	 * Sources are tried in a fixed order. A preset cursor wins outright, and a callback result is
	 * used only when it is non-null. Otherwise a query runs only if a URI was given, and null is
	 * returned when no source applies.
	 */
	protected Cursor loadCursorInBackground() {
		if (mCustomCursor != null)
			return mCustomCursor;
		else if (mLoadCursorCallback != null) {
			Cursor c = mLoadCursorCallback.onLoadCursorInBackground(mCursorData);
			if (c != null)
				return c;
		}
		if (mUri != null)
			return getContext().getContentResolver().query(mUri, mProjection,
					mSelection, mSelectionArgs, mSortOrder);
		return null;
	}

	@Override
	public Cursor loadInBackground() {
		try {
			Cursor cursor = loadCursorInBackground();
			// Ensure the cursor window is filled.
			if (cursor != null) {
				cursor.getCount();
				try {
					cursor.registerContentObserver(mObserver);
				} catch (IllegalStateException e) {
					// A preset cursor keeps the observer registered by an earlier load.
				}
			}
			return cursor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setCustomCursor(Cursor c) {
		this.mCustomCursor = c;
		// reset() drops the loader's current state, so the next start loads again and delivers the
		// new cursor.
		reset();
	}

	public void setOnLoadCursorCallback(ILoadCursorCallback loadInterface) {
		mLoadCursorCallback = loadInterface;
	}

	public static interface ILoadCursorCallback {
		Cursor onLoadCursorInBackground(Bundle loadData);

	}

}
