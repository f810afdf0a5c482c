package com.fenritor.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;

/**
 * "Quick return" bars over a list: while the list scrolls down the registered top bars slide up
 * and the bottom bars slide down, out of sight; scrolling back up brings them back. When the list
 * stops, a bar half gone goes away fully, otherwise it comes back.
 *
 * The tracker becomes the list's scroll listener; a listener given to setOnScrollListener still
 * gets every scroll event. breakPointTriggerShow / breakPointTriggerHide are the distances (px) of
 * scrolling that hide the top / bottom bars fully; -1 means "the bar's own height".
 */
public class AutoReturnAbsListViewTracker implements AbsListView.OnScrollListener {

	private AbsListView mListView;
	private AbsListView.OnScrollListener mOnScrollListener;
	private final ArrayList<View> mTopBars = new ArrayList<View>();
	private final ArrayList<View> mBottomBars = new ArrayList<View>();
	private final int mTopDistance;
	private final int mBottomDistance;

	/** How far (px) the bars are out of sight: 0 = shown, up to the distance = hidden. */
	private float mTopOffset = 0;
	private float mBottomOffset = 0;

	/**
	 * -1 means no scroll event has been seen yet; the first onScroll only records the position and
	 * moves no bar.
	 */
	private int mLastFirstVisibleItem = -1;
	private int mLastFirstItemTop = 0;

	public AutoReturnAbsListViewTracker(Context context, AbsListView listView, int breakPointTriggerShow,
			int breakPointTriggerHide) {
		mListView = listView;
		mTopDistance = breakPointTriggerShow;
		mBottomDistance = breakPointTriggerHide;
		// This replaces any scroll listener already set on the list; pass that one through
		// setOnScrollListener instead.
		mListView.setOnScrollListener(this);
	}

	public void registerAutoReturnBarsAtTop(View bar) {
		// A null bar or one already registered is ignored, so a bar is never moved twice per step.
		if (bar != null && !mTopBars.contains(bar)) {
			mTopBars.add(bar);
		}
	}

	public void registerAutoReturnBarsAtBottom(View bar) {
		if (bar != null && !mBottomBars.contains(bar)) {
			mBottomBars.add(bar);
		}
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	/**
	 * Shows the bars again (e.g. when the screen comes back).
	 */
	public void restore() {
		mTopOffset = 0;
		mBottomOffset = 0;
		applyOffsets(false);
	}

	/**
	 * Shows the bars and lets go of the list.
	 */
	public void destroy() {
		restore();
		if (mListView != null) {
			mListView.setOnScrollListener(null);
			mListView = null;
		}
		mOnScrollListener = null;
		mTopBars.clear();
		mBottomBars.clear();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// settle: a bar more than half gone goes away, otherwise it comes back
			float topMax = getDistance(mTopDistance, mTopBars);
			float bottomMax = getDistance(mBottomDistance, mBottomBars);
			// Settling example: distance 100 and offset 60 hides fully (100); offset 50 is not
			// more than half and shows (0).
			mTopOffset = (topMax > 0 && mTopOffset > topMax / 2) ? topMax : 0;
			mBottomOffset = (bottomMax > 0 && mBottomOffset > bottomMax / 2) ? bottomMax : 0;
			applyOffsets(true);
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View firstChild = view.getChildCount() > 0 ? view.getChildAt(0) : null;
		if (firstChild != null) {
			int top = firstChild.getTop();
			if (mLastFirstVisibleItem >= 0) {
				int dy;
				// Same first row: dy is the exact pixel move of its top edge. When the first row
				// changes, one row height is taken as the step instead; e.g. a 60 px row gives dy
				// = 60.
				if (firstVisibleItem == mLastFirstVisibleItem) {
					dy = mLastFirstItemTop - top;
				} else if (firstVisibleItem > mLastFirstVisibleItem) {
					dy = firstChild.getHeight();
				} else {
					dy = -firstChild.getHeight();
				}
				onScrolledBy(dy);
			}
			mLastFirstVisibleItem = firstVisibleItem;
			mLastFirstItemTop = top;
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * dy > 0: the content moved up (the user scrolls down the list).
	 */
	private void onScrolledBy(int dy) {
		if (dy == 0) {
			return;
		}
		// The offset stays within 0 and the distance; with no bars and no positive break point the
		// distance is 0, so nothing moves.
		mTopOffset = clamp(mTopOffset + dy, getDistance(mTopDistance, mTopBars));
		mBottomOffset = clamp(mBottomOffset + dy, getDistance(mBottomDistance, mBottomBars));
		applyOffsets(false);
	}

	private static float clamp(float value, float max) {
		return Math.max(0, Math.min(value, max));
	}

	private static float getDistance(int breakPoint, ArrayList<View> bars) {
		// Any break point of 0 or less, not just -1, falls back to the tallest bar's height, which
		// is 0 before layout.
		if (breakPoint > 0) {
			return breakPoint;
		}
		int max = 0;
		for (View bar : bars) {
			max = Math.max(max, bar.getHeight());
		}
		return max;
	}

	private void applyOffsets(boolean animate) {
		for (View bar : mTopBars) {
			// Top bars go up (negative translation) and bottom bars go down by their own offset.
			moveTo(bar, -mTopOffset, animate);
		}
		for (View bar : mBottomBars) {
			moveTo(bar, mBottomOffset, animate);
		}
	}

	private static void moveTo(View bar, float translationY, boolean animate) {
		if (animate) {
			bar.animate().translationY(translationY).setDuration(200).start();
		} else {
			// Cancels a running settle animation, which would otherwise overwrite the translation
			// set here.
			bar.animate().cancel();
			bar.setTranslationY(translationY);
		}
	}
}
