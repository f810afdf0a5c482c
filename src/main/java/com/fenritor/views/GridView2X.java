/*
 * A GridView that stores the column count, spacings and column width passed to its setters, so the
 * matching getters still answer on older platforms. On those platforms the getters return the
 * stored values; on newer ones they defer to the platform. The class also keeps an optional list
 * of layout listeners, created on the first registration. After a layout pass whose bounds
 * changed, each listener is told the current width and height.
 */
package com.fenritor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.fenritor.util.DeviceUtil;

import java.util.ArrayList;

public class GridView2X extends GridView {
    // Cached values returned on platforms whose GridView lacks the matching getters
    private int mNumberCols;
    
    private int mVerticalSpacing;
    private int mHorizontalSpacing;
    private int mColumnWidth;
    
    private ArrayList<OnLayoutChangedListener> mLayoutChangedListeners;
    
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
        // Stored on every platform, but read back only before Honeycomb.
        mNumberCols = numColumns;
    }
    @Override
    public int getNumColumns() {
        // Before Honeycomb the value set through setNumColumns, from XML too, is returned, or 1
        // until it is called.
        if (DeviceUtil.hasHoneycomb()) {
            return super.getNumColumns();
        } else {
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
        // Before Jelly Bean the stored value is returned, which stays 0 until setVerticalSpacing
        // is called.
        if (DeviceUtil.hasJellyBean()) {
            return super.getVerticalSpacing();
        } else {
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
        // Same version split as vertical spacing; the stored value defaults to 0.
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
        if (DeviceUtil.hasJellyBean()) {
            return super.getColumnWidth();
        } else {
            // Unlike the column count there is no fallback, so this returns 0 until setColumnWidth
            // is called.
            return mColumnWidth; 
        }
    }
    
    /**
     * The contains check uses equals, so registering the same listener twice still gives a single
     * callback per layout.
     */
    public void registerLayoutChangedListener(OnLayoutChangedListener l) {
        if (null == mLayoutChangedListeners) {
            mLayoutChangedListeners = new ArrayList<OnLayoutChangedListener>();
        }
        if (!mLayoutChangedListeners.contains(l)) {
            mLayoutChangedListeners.add(l);
        }
    }
    
    public void unRegisterLayoutChangedListener(OnLayoutChangedListener l) {
        // Nothing to remove if no listener was ever registered.
        if (null == mLayoutChangedListeners) {
            return;
        }
        mLayoutChangedListeners.remove(l);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Listeners run only when changed is true, after super.onLayout has positioned the
        // children, so the changed flag they receive is always true.
        if (changed && mLayoutChangedListeners != null && !mLayoutChangedListeners.isEmpty()) {
            for (OnLayoutChangedListener listener : mLayoutChangedListeners) {
                // Width and height are read after layout, so they match the new bounds l..r and
                // t..b, for example r minus l for the width.
                listener.onLayoutChanged(this, changed, getWidth(), getHeight());
            }
        }
    }
}
