/*
 * Extends the view holder with the data item and adapter position it currently shows, which
 * updateData records before the subclass hook renders them.
 */
package com.fenritor.views.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * 
 * 支持使用BaseViewHolderAdapter的ItemViewHolder
 * 
 * @param <T>
 */
public abstract class BaseItemViewHolder<T> extends BaseViewHolder {
	private T mItemData;
	private int mItemPosition;

	protected abstract void onUpdateData(T data, int position, BaseAdapter adapter);

	public BaseItemViewHolder(Context context) {
		super(context);
	}

	/**
	 * 更新数据显示
	 * 
	 * @param data
	 * @param position
	 * @param adapter
	 */
	public final void updateData(T data, int position, BaseAdapter adapter) {
		mItemData = data;
		mItemPosition = position;
		// The fields are set first, so onUpdateData can already read them through getItemData and
		// getItemPosition.
		onUpdateData(data, position, adapter);
	}

	/**
	 * 清除绑定在ItemView上的缓存数据
	 */
	public void cleanCache() {
		mItemData = null;
		// -1 marks that no position is bound.
		mItemPosition = -1;
	}

	/**
	 * 获取当前Item在Adapter中的位置
	 * @return
	 */
	public int getItemPosition() {
		return mItemPosition;
	}

	/**
	 * 获取当前Item绑定的数据对象
	 * @return
	 */
	public T getItemData() {
		return mItemData;
	}
}
