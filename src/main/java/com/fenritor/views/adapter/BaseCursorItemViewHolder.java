package com.fenritor.views.adapter;

import android.content.Context;
import android.database.Cursor;

/**
 * Item view holder of a {@link BaseViewHolderCursorAdapter}: also turns the cursor's current row
 * into the item data it shows.
 */
public abstract class BaseCursorItemViewHolder<T> extends BaseItemViewHolder<T> {

	public BaseCursorItemViewHolder(Context context) {
		super(context);
	}

	/**
	 * Reads the row the cursor stands on (already moved to position).
	 */
	public abstract T bindCursorToItemData(Cursor cursor, int position, BaseViewHolderCursorAdapter<T> adapter);
}
