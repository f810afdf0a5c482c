/*
 * Cursor row holder that makes each item by calling the no-argument constructor of the class
 * passed in.
 */
package com.fenritor.ui.app.kframework.item;

import android.content.Context;
import android.database.Cursor;

import com.fenritor.image.lazy_loading.ImageWorker;

public class SimpleItemCursorViewHolder extends BaseSimpleItemCursorViewHolder<ICursorItemViewable> {
	protected Class<?> mItemClass;
	
	public SimpleItemCursorViewHolder(Context context, final int layoutResourceID, Class<? extends ICursorItemViewable> cls, ImageWorker imageWorker) {
		super(context, layoutResourceID, imageWorker);
		mItemClass = cls;
	}

	@Override
	protected ICursorItemViewable onCreateItemInstance(Cursor cursor, int pos) {
		try {
			// Class.newInstance needs an accessible no-argument constructor; without one, the
			// exception is printed and null is returned.
			return (ICursorItemViewable)mItemClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
}
