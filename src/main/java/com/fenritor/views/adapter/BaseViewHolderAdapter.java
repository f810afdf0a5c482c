/*
 * Keeps a list of items and shows each one through a BaseItemViewHolder that subclasses create in
 * onCreateItemViewHolder. getView builds a holder for a new row or recovers one from the recycled
 * view's tag. It then runs the start hook, the holder's updateData and the finish hook, in that
 * order. The mutation methods create the list lazily and refresh the views unless automatic
 * notification is switched off. Any notifyDataSetChanged call switches it back on.
 */
package com.fenritor.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenritor.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * Based BaseViewHolder's Adapter, easy changed to the item of view' type.
 * 
 * @param <T>
 */
public abstract class BaseViewHolderAdapter<T> extends BaseAdapter {
	private static final String TAG = "BaseViewHolderAdapter";
	
	private Context mContext;
	private List<T> mObjects;
	/**
	 * Example: setNotifyOnChange(false), add(a), add(b), then notifyDataSetChanged() gives one
	 * refresh instead of two, and auto-refresh resumes.
	 */
	private boolean mNotifyOnChange = true;
	
	public BaseViewHolderAdapter(Context context, List<T> objects) {
		init(context, objects);
	}
	
	public BaseViewHolderAdapter(Context context, T[] objects) {
		// Arrays.asList gives a fixed-size list backed by the array, so add, insert and remove on
		// it throw UnsupportedOperationException.
		init(context, Arrays.asList(objects));
	}
	
	public void set(T[] objects) {
		set(Arrays.asList(objects));
	}
	
	public void set(List<T> objects) {
		// The list is kept as given, not copied, so later changes made by the caller show after
		// the next refresh.
		mObjects = objects;
		if (mNotifyOnChange) notifyDataSetChanged();
	}
	
	public void add(T object) {
		if (mObjects == null) {
			mObjects = new ArrayList<T>();
		}
		mObjects.add(object);
		if (mNotifyOnChange) notifyDataSetChanged();
	}
	
	public void insert(T object, int idx) {
		if (mObjects == null) {
			mObjects = new ArrayList<T>();
		}
		mObjects.add(idx, object);
		if (mNotifyOnChange) notifyDataSetChanged();
	}
	
	public void remove(T object) {
		if (mObjects == null) return;
		mObjects.remove(object);
		if (mNotifyOnChange) notifyDataSetChanged();
	}
	
	public void remove(int index) {
		// getItem returns null for an out-of-range index, so such an index does nothing. Removal
		// goes by equality and drops the first equal element.
		T t = getItem(index);
		if (t != null) {
			remove(t);
		}
	}
	
	public void clear() {
		if (mObjects == null) return;
		mObjects.clear();
		if (mNotifyOnChange) notifyDataSetChanged();
	}
	
	public void addAll(Collection<? extends T> collection) {
		if (mObjects == null) {
			mObjects = new ArrayList<T>();
		}
		mObjects.addAll(collection);
		if (mNotifyOnChange) notifyDataSetChanged();
	}
	
	public void addAll(T... items) {
		if (mObjects == null) {
			mObjects = new ArrayList<T>();
		}
		Collections.addAll(mObjects, items);
		if (mNotifyOnChange) notifyDataSetChanged();
	}
	
	public void sort(Comparator<? super T> comparator) {
		if (mObjects == null) return;
		Collections.sort(mObjects, comparator);
		if (mNotifyOnChange) notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Ends any batch begun with setNotifyOnChange(false).
		mNotifyOnChange = true;
	}
	
	public void setNotifyOnChange(boolean notifyOnChange) {
		mNotifyOnChange = notifyOnChange;
	}
	
	protected void onStartUpdateItemView(T data, int position, BaseItemViewHolder<T> itemViewHolder,
	        BaseViewHolderAdapter<T> adapter) {}
	
	protected void onFinishUpdateItemView(T data, int position, BaseItemViewHolder<T> itemViewHolder,
	        BaseViewHolderAdapter<T> adapter) {}
	
	protected void onReuseItemViewHolder(T data, int position, BaseItemViewHolder<T> itemViewHolder,
	        BaseViewHolderAdapter<T> adapter) {}
	
	private void init(Context context, List<T> objects) {
		mContext = context;
		mObjects = objects;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	@Override
	public int getCount() {
		return mObjects == null ? 0 : mObjects.size();
	}
	
	@Override
	public T getItem(int position) {
		// Out-of-range positions and an empty list give null, which getView passes to the holder
		// as its data.
		if (position < 0 || position >= getCount()) {
			return null;
		}
		return mObjects.get(position);
	}
	
	public int getPosition(T item) {
		if (mObjects == null) return -1;
		return mObjects.indexOf(item);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseItemViewHolder<T> itemViewHolder;
		T data = getItem(position);
		
		if (convertView == null) {
			
			itemViewHolder = onCreateItemViewHolder(data, position, this);
			
		} else {
			
			try {
				itemViewHolder = (BaseItemViewHolder<T>)convertView.getTag();
				
				// The hook runs before the check below, so it also sees holders that were
				// destroyed.
				onReuseItemViewHolder(data, position, itemViewHolder, this);
				
				// A destroyed holder has no root view, so a new one is created. Example: after
				// destroy(), getContainView() returns null and position 5 gets a fresh holder.
				if (itemViewHolder.getContainView() == null) {
					itemViewHolder = onCreateItemViewHolder(data, position, this);
				}
				
			} catch (ClassCastException cce) {
				Log.e(TAG, "You must not modify tag of convertView.");
				throw new IllegalStateException(
				        "Can not cast BaseViewHolder from convertView. You must not modify tag of convertView.", cce);
			}
		}
		
		onStartUpdateItemView(data, position, itemViewHolder, this);
		itemViewHolder.updateData(data, position, this);
		onFinishUpdateItemView(data, position, itemViewHolder, this);
		
		return itemViewHolder.getContainView();
	}
	
	public List<T> getListData() {
		return mObjects;
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are positions, so an insert or removal shifts them.
		return position;
	}
	
	protected abstract BaseItemViewHolder<T> onCreateItemViewHolder(T data,
	        int position, BaseViewHolderAdapter<T> adapter);
}
