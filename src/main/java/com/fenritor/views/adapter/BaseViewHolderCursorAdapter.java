/*
 * Shows Cursor rows through BaseCursorItemViewHolder and keeps, for each position, the object its
 * row was converted into, so that row is not converted again. getView moves the cursor and gets a
 * holder the same way the list adapter does. It takes the object from the cache, or converts the
 * row through the holder and caches it, then runs the hooks around updateData. The last holder
 * used is kept so getItemData can convert rows that are not yet cached.
 */
package com.fenritor.views.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基于BaseViewHolder的{@link CursorAdapter}，简单化创建CursorAdapter，支持缓存绑定数据
 * 
 * @param <T>
 */
public abstract class BaseViewHolderCursorAdapter<T> extends CursorAdapter {

	/**
	 * This is null until getView has run once. Until then, getItemData returns null for any
	 * position not already cached.
	 */
	private BaseCursorItemViewHolder<T> mCachedViewHolder;
	private SparseArray<T> mCachBoundItemData = new SparseArray<T>();
	private boolean mEnableCacheItemData = true;

	protected abstract BaseCursorItemViewHolder<T> onCreateItemViewHolder(
			int position, BaseViewHolderCursorAdapter<T> adapter);

	protected void onStartUpdateItemView(T boundItemData, int position,
			BaseCursorItemViewHolder<T> itemViewHolder,
			BaseViewHolderCursorAdapter<T> adapter) {
	}

	protected void onFinishUpdateItemView(T boundItemData, int position,
			BaseCursorItemViewHolder<T> itemViewHolder,
			BaseViewHolderCursorAdapter<T> adapter) {
	}

	protected void onReuseItemViewHolder(int position,
			BaseCursorItemViewHolder<T> itemViewHolder,
			BaseViewHolderCursorAdapter<T> adapter) {
	}

	public BaseViewHolderCursorAdapter(Context context, Cursor c) {
		super(context, c, false);
	}

	/**
	 * 绑定数据至缓存
	 * 
	 * @param position
	 * @param data
	 */
	public void putItemToCache(int position, T data) {
		// With caching disabled, every cache method returns early, so stored entries are not read,
		// changed or cleared.
		if (!mEnableCacheItemData) {
			return;
		}

		synchronized (mCachBoundItemData) {
			mCachBoundItemData.put(position, data);
		}
	}

	/**
	 * 从缓存中获取Item的数据对象
	 * 
	 * @param position
	 * @return
	 */
	public T getItemFromCache(int position) {
		if (!mEnableCacheItemData) {
			return null;
		}

		synchronized (mCachBoundItemData) {
			return mCachBoundItemData.get(position);
		}
	}

	/**
	 * 清除所有数据缓存
	 */
	public void cleanCache() {
		if (!mEnableCacheItemData) {
			return;
		}

		synchronized (mCachBoundItemData) {
			mCachBoundItemData.clear();
		}
	}

	/**
	 * 移除指定位置的数据缓存
	 */
	public void removeItemFromCache(int position) {
		if (!mEnableCacheItemData) {
			return;
		}

		synchronized (mCachBoundItemData) {
			mCachBoundItemData.remove(position);
		}
	}

	/**
	 * 这个方法会尝试从缓存中获取，如果获取不到，则会先cursor转换数据类型，然后缓存到内存中后返回
	 * 
	 * @param position
	 * @return
	 */
	public T getItemData(int position) {
		T boundData = getItemFromCache(position);
		if (boundData != null) {
			return boundData;
		}

		if (mCachedViewHolder == null) {
			return null;
		}

		Object cursorItem = getItem(position);

		// CursorAdapter.getItem moves the cursor and returns it, or returns null when there is no
		// valid cursor.
		if (Cursor.class.isInstance(cursorItem)) {
			boundData = mCachedViewHolder.bindCursorToItemData(
					((Cursor) cursorItem), position, this);

			putItemToCache(position, boundData);

			return boundData;
		}

		return null;
	}

	/**
	 * getView is overridden and calls neither newView nor bindView, so both do nothing and are
	 * final.
	 */
	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		return;
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (!mDataValid) {
			throw new IllegalStateException(
					"this should only be called when the cursor is valid");
		}
		// The holder converts the row from mCursor, so the cursor must sit on this position first.
		if (!mCursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position "
					+ position);
		}

		BaseCursorItemViewHolder<T> viewHolder;

		if (convertView == null) {

			viewHolder = onCreateItemViewHolder(position, this);

		} else {

			try {

				viewHolder = (BaseCursorItemViewHolder<T>) convertView.getTag();

				onReuseItemViewHolder(position, viewHolder, this);

				if (viewHolder.getContainView() == null) {
					viewHolder = onCreateItemViewHolder(position, this);
				}

			} catch (ClassCastException cce) {
				throw new IllegalStateException(
						"Can not cast BaseViewHolder from convertView. You must not modify tag of convertView.",
						cce);
			}
		}

		T cachedBoundData = getItemFromCache(position);
		// Example: the first time position 3 is shown, its row is converted and stored under key
		// 3, and later showings reuse that object. A null result is stored too, but it reads back
		// as null, so it is converted again next time.
		if (cachedBoundData == null) {
			cachedBoundData = viewHolder.bindCursorToItemData(mCursor, position,
					this);
			putItemToCache(position, cachedBoundData);
		}

		onStartUpdateItemView(cachedBoundData, position, viewHolder, this);
		viewHolder.updateData(cachedBoundData, position, this);
		onFinishUpdateItemView(cachedBoundData, position, viewHolder, this);

		View containView = viewHolder.getContainView();

		// Kept for getItemData, which converts rows with whichever holder was used last.
		this.mCachedViewHolder = viewHolder;

		return containView;
	}

	/**
	 * 
	 * 设置是否启用数据缓存
	 * 
	 * @param enabled
	 *            默认开为true
	 */
	public void setEnableCacheItemData(boolean enabled) {
		this.mEnableCacheItemData = enabled;
		// Enabling drops stale entries. Disabling makes cleanCache return early, so the entries
		// stay but are ignored.
		this.notifyDataSetChanged(true);
	}

	@Override
	public void notifyDataSetChanged() {
		notifyDataSetChanged(false);
	}

	public void notifyDataSetChanged(boolean needCleanCahce) {
		if (needCleanCahce) {
			cleanCache();
		}

		super.notifyDataSetChanged();
	}

	public void notifyDataSetChanged(int position, boolean needCleanCache) {
		if (needCleanCache) {
			// Only this position's entry is dropped, so that row is converted again on the next
			// getView.
			removeItemFromCache(position);
		}

		super.notifyDataSetChanged();
	}

	public void notifyDataSetChanged(BaseCursorItemViewHolder<T> view,
			int position, boolean rebindData) {
		T bindItemData;
		// Updates one holder directly, without a list refresh. Rebinding reads the row again and
		// replaces the cache entry; otherwise the cached or newly converted object is used. A null
		// result leaves the holder as it was.
		if (rebindData) {
			bindItemData = (T) view.bindCursorToItemData(
					(Cursor) (getItem(position)), position, this);
		} else {
			bindItemData = getItemData(position);
		}

		if (bindItemData == null) {
			return;
		}

		if (rebindData) {
			putItemToCache(position, bindItemData);
		}

		view.updateData(bindItemData, position, this);
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		// Cached positions refer to the old cursor, so every entry is dropped before the swap.
		cleanCache();
		return super.swapCursor(newCursor);
	}
}
