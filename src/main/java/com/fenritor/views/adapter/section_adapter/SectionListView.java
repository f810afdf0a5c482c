/*
 * A ListView for sectioned data that accepts only adapters implementing
 * ISectionListAdapterCallback, wraps each one in a SectionListAdapter and hands that wrapper to
 * ListView. Divider drawable and height are kept in fields so they can be pushed into the wrapper
 * whenever it is created, and each later change is forwarded to it with a relayout. Clicks are
 * unwrapped so listeners see the inner item view rather than the WrapperItemView that the wrapper
 * adapter returns.
 */
package com.fenritor.views.adapter.section_adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * <p/>
 * A custom ListView to display sectioned data.
 */
public class SectionListView extends ListView {

    /**
     * Null until setAdapter runs; the divider setters check it and only store their values until
     * then.
     */
    private SectionListAdapter mSectionListAdapter;
    private Drawable mDivider;
    private int mDividerHeight;

    public SectionListView(Context context) {
        super(context);
    }

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performItemClick(View v, int position, long id) {
        // Every row view is expected to be a WrapperItemView; any other view here fails with a
        // ClassCastException.
        return super.performItemClick(((WrapperItemView) v).itemView, position, id);
    }

    @Override
    public void setDivider(Drawable divider) {
        mDivider = divider;
        if (divider != null) {
            int dividerHeight = divider.getIntrinsicHeight();
            // Drawables without an intrinsic size report -1, in which case the current divider
            // height is kept.
            if (dividerHeight >= 0) {
                setDividerHeight(dividerHeight);
            }
        }

        // With no adapter yet, the divider is only stored; setAdapter applies it later.
        if (mSectionListAdapter != null) {
            mSectionListAdapter.setDivider(divider);

            requestLayout();
            invalidate();
        }
    }

    @Override
    public void setDividerHeight(int height) {
        mDividerHeight = height;

        if (mSectionListAdapter != null) {
            mSectionListAdapter.setDividerHeight(height);

            requestLayout();
            invalidate();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // instanceof is false for null, so a null adapter is rejected here too.
        if (adapter instanceof ISectionListAdapterCallback == false) {
            throw new IllegalArgumentException("Adapter must implement ISectionListAdapterCallback");
        }
        // wrap the passed in adapter
        mSectionListAdapter = new SectionListAdapter(getContext(), (ISectionListAdapterCallback) adapter);

        // Pushes the divider state set before this call into the new wrapper.
        mSectionListAdapter.setDivider(mDivider);
        mSectionListAdapter.setDividerHeight(mDividerHeight);

        super.setAdapter(mSectionListAdapter);
    }
}
