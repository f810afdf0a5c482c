/*
 * Builds the body of a list screen whose rows come from a cursor loader. onCreateBodyView takes a
 * ListView from onCreateListView or inflates the default layout, then passes it to
 * onAdapterViewCreated. If empty text was requested, it wraps the list in a FrameLayout with a
 * centered TextView. When a load finishes, onLoadCursorFinish switches between the list and that
 * text, based on the cursor's row count and the list's header count. setHasUsedEmptyTextView must
 * be called before the body view is built, and the header, footer and scroll-bar helpers need
 * mAdapterView to be set already.
 */
package com.fenritor.ui.app.kframework;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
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

public abstract class KBaseListCursorFragment<T> extends
        KSimpleCursorAdapterLoaderFragment<T, ListView> {
    private TextView mEmptyTextView;
    /**
     * Read only inside onCreateBodyView, so changing it after the body view exists does not add or
     * remove the empty text view.
     */
    private boolean mHasUseEmptyTextView = false;
    private String mEmptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets TAG to the concrete subclass's simple name instead of this abstract base's name.
        TAG = getClass().getSimpleName();
    }

    public void setHasUsedEmptyTextView(boolean hasUsed, String text) {
        mHasUseEmptyTextView = hasUsed;
        mEmptyText = text;
    }

    protected int getLayoutResId() {
        return R.layout.comm_listview;
    }

    @Override
    protected View onCreateBodyView(LayoutInflater inflater, Bundle savedInstanceState) {
        // A list returned by the subclass becomes the root itself; otherwise the default layout is
        // inflated, and it must hold a ListView with id android.R.id.list.
        ListView listView = onCreateListView(inflater, savedInstanceState);
        View root = listView;
        mAdapterView = listView;

        if (mAdapterView == null) {
            root = inflater.inflate(getLayoutResId(), null);
            mAdapterView = (ListView) root.findViewById(android.R.id.list);
        }

        // Runs after mAdapterView is assigned, which is what lets addEmptyListViewHeader and
        // addEmptyListViewFooter be called from inside this hook.
        onAdapterViewCreated(savedInstanceState, mAdapterView);

        if (mHasUseEmptyTextView) {
            mEmptyTextView = onCreateEmptyTextView();
            // Starts hidden; onLoadCursorFinish decides later whether the text or the list is
            // shown.
            mEmptyTextView.setVisibility(View.GONE);
            mEmptyTextView.setText(mEmptyText);
            FrameLayout layout = new FrameLayout(getActivity());
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp1.gravity = Gravity.CENTER;
            layout.addView(mEmptyTextView, lp1);
            // Added after the text, so the list draws on top of it in the frame; the text only
            // shows through once the list is made invisible.
            layout.addView(root, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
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
     * You can use this to set your custom selector
     */
    public void setListSelector(Drawable selectorDrawable) {
        // Null becomes a transparent drawable, so passing null removes the visible press highlight
        // instead of restoring the platform default.
        if (selectorDrawable == null) {
            selectorDrawable = new ColorDrawable(Color.TRANSPARENT);
        }
        // Needs the body view to exist, because mAdapterView is null until onCreateBodyView runs.
        mAdapterView.setSelector(selectorDrawable);
    }

    @Override
    protected void onLoadCursorFinish(Loader<Cursor> loader, Cursor data) {
        super.onLoadCursorFinish(loader, data);
        // Both views are reset to the non-empty state first, so an earlier empty result does not
        // stick once rows arrive.
        if (mEmptyTextView != null) {
            mEmptyTextView.setVisibility(View.GONE);
        }
        if (mAdapterView != null) {
            mAdapterView.setVisibility(View.VISIBLE);
        }
        // Treats the list as empty when the cursor is null or has zero rows, but only if the list
        // has no headers. For example, zero rows with one spacer header keeps the list visible and
        // the text hidden, so the header still shows.
        if ((data == null || data.getCount() == 0) && mAdapterView != null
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
        // Does nothing unless setHasUsedEmptyTextView(true, ...) was in effect when the body view
        // was built.
        if (mEmptyTextView != null) {
            mEmptyTextView.setVisibility(View.VISIBLE);
            mAdapterView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * You must call this in function [onAdapterViewCreated()]
     */
    public View addEmptyListViewHeader(int height) {
        if (mAdapterView == null) {
            throw new IllegalStateException(
                    "Listview is not created. You must call this method in [onListViewCreated()]");
        }
        View emptyView = new View(getActivity());
        emptyView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height));
        // Added as a non-selectable header, so it acts only as blank space of the given pixel
        // height at the top of the list.
        mAdapterView.addHeaderView(emptyView, null, false);
        return emptyView;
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
        // The spacer footer consumes every touch, so taps on it have no effect even though it is
        // added as selectable.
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
     * This method must call in [onBodyViewCreated()]
     */
    public AutoReturnAbsListViewTracker setAutoShowHideBarsWhenScrolling() {
        if (mAdapterView == null) {
            throw new IllegalStateException(
                    "You must call this method after main view created [onMainViewCreated()]");
        }
        // A height of -1 is passed for a bar the screen does not have.
        final int topBarHeight = (hasNavigationBar()) ? getNavigationBarHeight(getActivity()) : -1;
        final int bottomBarHeight = (hasBottomBar()) ? getBottomBarHeight(getActivity()) : -1;
        AutoReturnAbsListViewTracker tracker = this.setAutoShowHideBarsWhenScrolling(
                mAdapterView, topBarHeight, bottomBarHeight);
        // The body margins are zeroed once the tracker is set up, so the list spans the area the
        // bars cover.
        this.setTopMarginOfBodyView(0);
        this.setBottomMarginOfBodyView(0);
        return tracker;
    }
}
