package com.fenritor.views.copy;

/**
 * Layout pass of a {@link GridView2X} with its new size.
 */
public interface OnLayoutChangedListener {
	public void onLayoutChanged(GridView2X view, boolean changed, int width, int height);
}
