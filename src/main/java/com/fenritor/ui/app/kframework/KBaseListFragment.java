/*
 * Builds the body of a list screen backed by an in-memory list and an adapter. onCreateBodyView
 * takes or inflates a ListView, optionally adds a hidden load-more footer, runs
 * onAdapterViewCreated, and may wrap the list in a FrameLayout with a centered empty-state
 * TextView. onAdapterCreated binds the adapter to that list. setListData then toggles between the
 * list and the empty text on each update. onShowLoadingMoreLayout shows or hides the footer, and
 * the fragment receives the list's scroll events.
 */
package com.fenritor.ui.app.kframework;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenritor.R;
import com.fenritor.ui.views.AutoReturnAbsListViewTracker;
import com.fenritor.util.DeviceUtil;
import com.fenritor.views.adapter.BaseViewHolderAdapter;

import java.util.List;

/**
 * Base listview fragment. <br>
 * 1) You cannot set listener for listview. <br>
 */
public abstract class KBaseListFragment<T> extends KBaseAdapterLoaderFragment<T, ListView> {
    private TextView mEmptyTextView;
    private View mProgressbarFooterView;
    /**
     * Read only inside onCreateBodyView, so setHasUsedEmptyTextView has effect only if called
     * before the body view is built.
     */
    private boolean mHasUseEmptyTextView = false;
    private String mEmptyText;

    public void setHasUsedEmptyTextView(boolean hasUsed, String text) {
        mHasUseEmptyTextView = hasUsed;
        mEmptyText = text;
    }

    protected int getLayoutResId() {
        return R.layout.comm_listview;
    }

    @Override
    protected View onCreateBodyView(LayoutInflater inflater, Bundle savedInstanceState) {
        ListView listView = onCreateListView(inflater, savedInstanceState);
        View root = listView;
        mAdapterView = listView;

        // When no custom list is returned, the default layout is inflated, and it must contain a
        // ListView with id android.R.id.list.
        if (mAdapterView == null) {
            root = inflater.inflate(getLayoutResId(), null);
            mAdapterView = (ListView) root.findViewById(android.R.id.list);
        }

        // The load-more footer is set up before onAdapterViewCreated, so subclasses see it already
        // attached to the list.
        if (hasUsedLoadingMore()) {
            mProgressbarFooterView = inflater.inflate(R.layout.comm_listview_loadmore_layout, null);
            // Must follow the assignment above, because onShowLoadingMoreLayout returns early
            // while mProgressbarFooterView is null.
            onShowLoadingMoreLayout(false);
            onSetupLoadMoreLayout(inflater, mAdapterView, mProgressbarFooterView);
        }

        // Called after mAdapterView and any load-more footer are in place, so the header and
        // footer helpers below may be used from this hook.
        onAdapterViewCreated(savedInstanceState, mAdapterView);

        if (mHasUseEmptyTextView) {
            mEmptyTextView = onCreateEmptyTextView();
            // Starts hidden; updateVisibleEmptyTextViewWhenUpdateListData decides later whether
            // the text or the list shows.
            mEmptyTextView.setVisibility(View.GONE);
            mEmptyTextView.setText(mEmptyText);
            FrameLayout layout = new FrameLayout(getActivity());
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp1.gravity = Gravity.CENTER;
            layout.addView(mEmptyTextView, lp1);
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Added after the text, so the list draws over it, and the text only shows when the
            // list is made invisible.
            layout.addView(mAdapterView, lp2);
            root = layout;
        }
        return root;
    }

    /**
     * Override this, if you want to use another style for default empty
     * textview.
     */
    protected TextView onCreateEmptyTextView() {
        TextView textView = new TextView(getActivity());
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Create listview. If null, it will load default listview and add it to
     * container. This will be called before [onAdapterViewCreated()]
     */
    protected ListView onCreateListView(LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Set a custom selector; null uses a transparent one.
     */
    public void setListSelector(Drawable selector) {
        if (selector == null) {
            // Null becomes a transparent drawable, which removes the visible press highlight.
            selector = new ColorDrawable(Color.TRANSPARENT);
        }
        // Requires the body view to exist already, since mAdapterView is null before
        // onCreateBodyView.
        mAdapterView.setSelector(selector);
    }

    @Override
    protected void onAdapterCreated(BaseViewHolderAdapter<T> adapter) {
        // If the adapter is created before the list view exists, it is not bound here.
        if (mAdapterView != null) {
            mAdapterView.setAdapter(adapter);
        }
    }

    /**
     * Remove progressbar layout.
     */
    protected void removeLoadingMoreUI() {
        // Only meaningful when hasUsedLoadingMore() was true at body creation, since the footer is
        // inflated only in that case.
        mAdapterView.removeFooterView(mProgressbarFooterView);
    }

    /**
     * Set data for list view.
     */
    @Override
    public void setListData(List<T> list) {
        // The superclass stores the data first; only then is the empty-state visibility updated
        // from the same list.
        super.setListData(list);
        updateVisibleEmptyTextViewWhenUpdateListData(list);
    }

    /**
     * Call this to update emptytextview state after listview is empty or not.
     */
    protected void updateVisibleEmptyTextViewWhenUpdateListData(List<T> list) {
        // Both views are reset to the non-empty state first, so an earlier empty result does not
        // persist after data arrives.
        if (mEmptyTextView != null) {
            mEmptyTextView.setVisibility(View.GONE);
        }
        if (mAdapterView != null) {
            mAdapterView.setVisibility(View.VISIBLE);
        }

        // A null or empty list counts as empty only when the list has no headers. For example, an
        // empty list plus one spacer header keeps the list visible so the header shows, and leaves
        // the text hidden.
        if ((list == null || list.isEmpty()) && mAdapterView != null
            && mAdapterView.getHeaderViewsCount() == 0) {
            mAdapterView.setVisibility(View.INVISIBLE);
            if (mEmptyTextView != null) {
                mEmptyTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Display empty TextView and hide ListView.
     */
    public void showEmptyTextView() {
        if (mEmptyTextView != null) {
            mEmptyTextView.setVisibility(View.VISIBLE);
            mAdapterView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hide empty TextView and display ListView.
     */
    public void hideEmptyTextView() {
        if (mEmptyTextView != null) {
            // Hides the text with INVISIBLE, whereas the data update uses GONE. Both keep it from
            // showing; GONE also gives up its layout space.
            mEmptyTextView.setVisibility(View.INVISIBLE);
            mAdapterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the loading-more footer to the listview and listens to its scrolling.
     */
    protected void onSetupLoadMoreLayout(LayoutInflater inflater, ListView adapterView,
                                         View loadingMoreLayout) {
        // The footer consumes every touch, so tapping the progress row has no effect even though
        // it is added as selectable.
        adapterView.addFooterView(loadingMoreLayout, null, true);
        loadingMoreLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The fragment itself becomes the list's scroll listener.
        adapterView.setOnScrollListener(this);
    }

    /**
     * You must call this in function [onAdapterViewCreated()]
     */
    public View addEmptyListViewHeader(int height) {
        if (mAdapterView == null) {
            throw new IllegalStateException(
                    "Listview is not created. You must call this method in [onListViewCreated()]");
        }
        // The spacer header is non-selectable, so it only adds blank space of the given pixel
        // height.
        View emptyView = new View(getActivity());
        emptyView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height));
        mAdapterView.addHeaderView(emptyView, null, false);
        return emptyView;
    }

    /**
     * This method must call in [onAdapterViewCreated()]
     */
    protected void addFooterDivider() {
        View divider = new View(getActivity());
        // A 1dp height converted to pixels for this screen, so the divider line keeps the same
        // physical thickness across densities.
        int dp1 = DeviceUtil.convertDp2Px(getActivity(), 1);
        divider.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, dp1));
        divider.setBackgroundColor(getResources().getColor(R.color.comm_listview_divider));
        // Added as a non-selectable footer, so the divider line below the last row cannot be
        // clicked or highlighted.
        mAdapterView.addFooterView(divider, null, false);
    }

    /**
     * You must call this in function [onAdapterViewCreated()]
     */
    public View addEmptyListViewFooter(int height) {
        if (mAdapterView == null) {
            throw new IllegalStateException(
                    "Listview is not created. You must call this method in [onListViewCreated()]");
        }

        View emptyView = new View(getActivity());
        emptyView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height));
        // The spacer footer consumes touches, so taps on the blank area do nothing.
        emptyView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mAdapterView.addFooterView(emptyView, null, true);
        return emptyView;
    }

    /**
     * Show or hide the loading-more footer.
     */
    @Override
    protected void onShowLoadingMoreLayout(boolean show) {
        if (mProgressbarFooterView == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the footer's height, so the list does not change length
        // when loading starts or stops.
        mProgressbarFooterView.setVisibility((show) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * This method must call in [onBodyViewCreated()]
     */
    public void setAutoShowHideBarsWhenScrolling() {
        if (mAdapterView == null) {
            throw new IllegalStateException(
                    "You must call this method after main view created [onMainViewCreated()]");
        }
        // A height of -1 is passed for a bar the screen does not have.
        final int topBarHeight = (hasNavigationBar()) ? getNavigationBarHeight(getActivity()) : -1;
        final int bottomBarHeight = (hasBottomBar()) ? getBottomBarHeight(getActivity()) : -1;
        AutoReturnAbsListViewTracker tracker = this.setAutoShowHideBarsWhenScrolling(
                mAdapterView, topBarHeight, bottomBarHeight);
        // Hands the fragment to the tracker as its scroll listener. Unlike the cursor-based
        // variant, this method returns nothing.
        tracker.setOnScrollListener(this);
        this.setTopMarginOfBodyView(0);
        this.setBottomMarginOfBodyView(0);
    }
}
