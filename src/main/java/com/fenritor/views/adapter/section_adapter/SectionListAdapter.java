/*
 * Adapts an ISectionListAdapterCallback for a list. Counts, ids, view types and enabled state pass
 * straight to the delegate, while getView wraps each delegate row and adds a section header on the
 * first row of a section. Changes the delegate reports reach this adapter's own observers through
 * mDataSetObserver, so the list refreshes when the wrapped data changes.
 */
package com.fenritor.views.adapter.section_adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;

/**
 * Wraps the adapter of a {@link SectionListView}: each row is a {@link WrapperItemView} holding the
 * item view and, on the first item of a section, the section header above it; other rows get the
 * divider instead.
 */
class SectionListAdapter extends BaseAdapter {

    private final Context mContext;
    private final ISectionListAdapterCallback mDelegate;
    private Drawable mDivider;
    private int mDividerHeight;

    /**
     * Registered on the delegate in the constructor, it re-sends each change or invalidation to
     * whoever observes this adapter.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    SectionListAdapter(Context context, ISectionListAdapterCallback delegate) {
        mContext = context;
        mDelegate = delegate;
        delegate.registerDataSetObserver(mDataSetObserver);
    }

    void setDivider(Drawable divider) {
        mDivider = divider;
        // Notifying makes the list rebind its rows, so a new divider also reaches rows already on
        // screen.
        notifyDataSetChanged();
    }

    void setDividerHeight(int dividerHeight) {
        mDividerHeight = dividerHeight;
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mDelegate.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mDelegate.isEnabled(position);
    }

    @Override
    public int getCount() {
        return mDelegate.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDelegate.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDelegate.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mDelegate.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mDelegate.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mDelegate.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mDelegate.isEmpty();
    }

    private boolean isFirstOfSection(int position) {
        // Compares neighbouring section ids: with ids 5, 5, 7, rows 0 and 2 start sections and row
        // 1 does not.
        return position == 0 || mDelegate.getSectionId(position) != mDelegate.getSectionId(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WrapperItemView wrapper = (convertView instanceof WrapperItemView) ? (WrapperItemView) convertView : null;
        // The delegate only ever sees its own item view from the recycled wrapper, never the
        // wrapper itself.
        View itemView = mDelegate.getView(position, wrapper == null ? null : wrapper.itemView, parent);
        boolean checkable = itemView instanceof Checkable;
        // A recycled wrapper is replaced when its checkable kind no longer matches whether the
        // item view implements Checkable.
        if (wrapper == null || (wrapper instanceof CheckableWrapperView) != checkable) {
            wrapper = checkable ? new CheckableWrapperView(mContext) : new WrapperItemView(mContext);
        }
        View sectionView = null;
        if (isFirstOfSection(position)) {
            // The old header view is offered for reuse, with the wrapper as parent; rows that do
            // not start a section pass a null header.
            sectionView = mDelegate.getSectionView(position, wrapper.sectionView, wrapper);
        }
        wrapper.update(itemView, sectionView, mDivider, mDividerHeight);
        return wrapper;
    }
}
