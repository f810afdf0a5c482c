/*
 * Wraps one root view and its Context, and offers lookup, click, selection and background helpers
 * on that view. Setting the root view tags it with this holder, which lets the adapters recover a
 * holder from a recycled convertView. Most helpers dereference the root view, so a setContainView
 * overload must run before them. destroy runs the subclass hook, then clears the click listener
 * and drops the view and context; the adapters read a null root view as a sign to build a new
 * holder.
 */
package com.fenritor.views.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可代替View使用，内封可复用的element resource等
 * 
 */
public class BaseViewHolder{
	
	protected View mMainView;
	protected Context mContext;
	private int mIndex;
	
	/**
	 * Both stay -1 until their setter runs. The getters report only the last value set here, not
	 * the view's real background.
	 */
	private int mBackgroundResId = -1;
	private int mBackgroundColor = -1;
	
	public BaseViewHolder(Context context) {
		super();
		this.mContext = context;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	/**
	 * 提供多个相同对象时，使用的一个简单区分标识
	 * 
	 * @param index
	 */
	public void setIndex(int index) {
		this.mIndex = index;
	}
	
	public int getIndex() {
		return this.mIndex;
	}
	
	public View getContainView() {
		return mMainView;
	}
	
	public ViewGroup getContainViewGroup() {
		if (mMainView instanceof ViewGroup) {
			return (ViewGroup)mMainView;
		}
		
		return null;
	}
	
	public void setContainView(View containView) {
		this.mMainView = containView;
		
		if(containView ==null){
			return;
		}
		
		// The tag links the view back to this holder. A null view clears the holder's root and
		// sets no tag.
		containView.setTag(this);
	}
	
	public void setContainView(int resId) {
		setContainView(resId, null);
	}
	
	public void setContainView(int resId, ViewGroup vg) {
		// The parent only supplies layout parameters. attachToRoot is false, so the view is not
		// added to it here.
		this.setContainView(LayoutInflater.from(mContext).inflate(resId, vg, false));
	}
	
	public View findViewById(int resId) {
		return mMainView.findViewById(resId);
	}
	
	protected String getString(int resId) {
		return this.mContext.getString(resId);
	}
	
	public Resources getResources() {
		return this.mContext.getResources();
	}
	
	public void setOnClickListener(final OnClickItemListener l) {
		mMainView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener receives this holder and its root view.
				l.onClickItem(BaseViewHolder.this, mMainView);
			}
		});
	}
	
	/**
	 * 设置集合选择状态，要注意，mMainView要有selector
	 * 
	 * @param selected
	 */
	public void setSelected(boolean selected) {
		mMainView.setSelected(selected);
	}
	
	public boolean isSelected() {
		return mMainView.isSelected();
	}
	
	protected void addView(View view, ViewGroup.LayoutParams layoutParams) {
		((ViewGroup)mMainView).addView(view, layoutParams);
	}
	
	/**
	 * 如果需要使用selector, {@link #setSelected(boolean)}，请使用{@link #setBackgroundColor(int)}再设置
	 */
	public void setBackgroundResource(int resId) {
		this.mBackgroundResId = resId;
		this.mMainView.setBackgroundResource(mBackgroundResId);
	}
	
	public int getBackgroundResourceId () {
		return mBackgroundResId;
	}
	
	public void setBackgroundColor (int color) {
		this.mBackgroundColor = color;
		this.mMainView.setBackgroundColor(mBackgroundColor);
	}
	
	public int getBackgroundColor () {
		return mBackgroundColor;
	}
	
	public final void resume() {
		onResume();
	}
	
	public final void pause() {
		onPause();
	}
	
	public final void destroy() {
		// The hook runs first, while the view and context are still available to it.
		onDestroy();
		
		if (mMainView != null) {
			mMainView.setOnClickListener(null);
		}
		this.mMainView = null;
		this.mContext = null;
	}
	
	protected void onResume() {}
	
	protected void onPause() {}
	
	protected void onDestroy() {}
	
	public interface OnClickItemListener {
		public void onClickItem(BaseViewHolder viewHolder, View v);
	}
}
