/*
 * Holds a bottom bar inflated from a layout and places caller views at its center, left edge or
 * right edge inside a relative layout. The constructor inflates the layout and finds the main
 * layout, which every add method uses. Each add builds new wrap-content parameters with the same
 * margin on all four sides.
 */
package com.fenritor.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.fenritor.R;
import com.fenritor.views.adapter.BaseViewHolder;

public class BottomBarViewHolder extends BaseViewHolder{
    private RelativeLayout mMainLayout;
    
    public BottomBarViewHolder(Context context) {
        super(context);
        setContainView(R.layout.bottom_bar_layout);
        // Must follow setContainView, because it looks up the main layout inside the inflated
        // view.
        setupLayout();
    }
    
    private void setupLayout() {
        mMainLayout = (RelativeLayout)findViewById(R.id.bottombar_main_layout);
    }
    
    public void addViewToCenter(View view) {
        addViewToCenter(view, 0);
    }
    
    public void addViewToCenter(View view, int padding) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// The padding argument becomes a margin on every side, in pixels: 8 leaves 8px around the
		// view, and the one-argument overloads pass 0.
		layoutParams.setMargins(padding, padding, padding, padding);
		mMainLayout.addView(view, layoutParams);
    }
    
    public void addViewToLeft(View view) {
    	addViewToLeft(view, 0);
    }

	public void addViewToLeft(View view, int padding) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		layoutParams.setMargins(padding, padding, padding, padding);
		mMainLayout.addView(view, layoutParams);
	}

	public void addViewToRight(View view) {
		addViewToRight(view, 0);
	}

	public void addViewToRight(View view, int padding) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		
		layoutParams.setMargins(padding, padding, padding, padding);
		mMainLayout.addView(view, layoutParams);
	}
	
	/**
	 * Static, so it needs no instance; it reads the menu header height dimension, the same one the
	 * navigation bar uses.
	 */
	public static int getHeight(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.menu_header_height);
	}
    
}
