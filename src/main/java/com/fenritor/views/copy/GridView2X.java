/*
 * A GridView that remembers the values passed to its column-count, spacing and column-width
 * setters and returns them from the getters when the DeviceUtil checks are false, otherwise
 * deferring to GridView's own getters. It also keeps a list of layout listeners that are called
 * after each layout pass whose changed flag is set.
 */
package com.fenritor.views.copy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.fenritor.util.DeviceUtil;

import java.util.ArrayList;

public class GridView2X extends GridView {
	/**
	 * Created lazily on the first registration, so it stays null while no listener has been
	 * registered.
	 */
	private ArrayList<OnLayoutChangedListener> mLayoutChangedListeners;
	
	private int mNumberCols;
	private int mVerticalSpacing;
	private int mHorizontalSpacing;
	private int mColumnWidth;
	
	
	public GridView2X(Context context) {
		super(context);
	}
	public GridView2X(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GridView2X(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	


	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		mNumberCols = numColumns;
	}


	@Override
	public int getNumColumns() {
		if (DeviceUtil.hasHoneycomb()) {
			return super.getNumColumns();
		} else {
			// An unset value (0) is reported as one column; any other stored value, including a
			// negative one, is returned as given.
			return mNumberCols != 0 ? mNumberCols : 1;
		}
	}



	@Override
	public void setVerticalSpacing(int verticalSpacing) {
		super.setVerticalSpacing(verticalSpacing);
		mVerticalSpacing = verticalSpacing;
	}



	@Override
	public int getVerticalSpacing() {
		if (DeviceUtil.hasJellyBean()) {
			return super.getVerticalSpacing();
		} else {
			// Returns 0 if the setter has never been called, whatever spacing GridView itself
			// uses.
			return mVerticalSpacing;
		}
	}



	@Override
	public void setHorizontalSpacing(int horizontalSpacing) {
		super.setHorizontalSpacing(horizontalSpacing);
		mHorizontalSpacing = horizontalSpacing;
	}



	@Override
	public int getHorizontalSpacing() {
		if (DeviceUtil.hasJellyBean()) {
			return super.getHorizontalSpacing();
		} else {
			return mHorizontalSpacing;
		}
	}



	@Override
	public void setColumnWidth(int columnWidth) {
		super.setColumnWidth(columnWidth);
		mColumnWidth = columnWidth;
	}



	@Override
	public int getColumnWidth() {

		// As with the spacing getters, the stored value is only as current as the last call to the
		// setter.
		if (DeviceUtil.hasJellyBean()) {
			return super.getColumnWidth();
		} else {
			return mColumnWidth;
		}
	}



	/**
	 * Register a callback for when layout occurs.
	 * 
	 * @param listener The callback that will run
	 */
	public void registerLayoutChangedListener(OnLayoutChangedListener listener) {
		if (mLayoutChangedListeners == null) {
			mLayoutChangedListeners = new ArrayList<OnLayoutChangedListener>();
		}

		// contains uses equals, so registering the same listener twice leaves a single entry and
		// it is called once per layout.
		if (!mLayoutChangedListeners.contains(listener)) {
			mLayoutChangedListeners.add(listener);
		}
	}
	
	/**
	 * Remove a layout change listener. Does nothing if no listeners are currently registered or if the listener isn't
	 * already registered as a callback.
	 * 
	 * @param listener
	 */
	public void unRegisterLayoutChangedListener(OnLayoutChangedListener listener) {
		if(mLayoutChangedListeners == null) return;
		
		// Removes the first matching entry; an unknown listener leaves the list unchanged.
		mLayoutChangedListeners.remove(listener);
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// Layout passes with changed false call no listeners.
		if(changed && mLayoutChangedListeners != null && !mLayoutChangedListeners.isEmpty()) {
			// fire any callbacks
			for (OnLayoutChangedListener layoutChangedListener : mLayoutChangedListeners) {
				// Width and height are read after super.onLayout, so listeners receive the size in
				// effect after this layout pass.
				layoutChangedListener.onLayoutChanged(this, changed, getWidth(), getHeight());  
			}
		}
	}
}
