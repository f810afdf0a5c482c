package com.fenritor.ui.app.kframework.item;

import android.database.Cursor;

/**
 * An item shown by the cursor holders, filled from the cursor's current row; needs a no-arg
 * constructor for {@link SimpleItemCursorViewHolder}.
 */
public interface ICursorItemViewable extends IItemViewable {
	/**
	 * Reads the cursor's current row; the caller moves the cursor.
	 */
	public void initFromCursor(Cursor cursor);
}
