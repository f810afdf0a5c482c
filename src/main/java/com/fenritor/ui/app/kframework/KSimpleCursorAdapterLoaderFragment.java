/*
 * Supplies a cursor-backed list adapter whose view-holder callbacks are routed back into this
 * fragment, so a subclass customizes rows by overriding fragment methods instead of subclassing
 * the adapter. The inner adapter forwards the create, reuse, start-update and finish-update calls
 * to the outer instance, and only onCreateItemViewHolder must be implemented. Item data comes from
 * the adapter, with a fallback that binds the current cursor row through the holder stored as the
 * row view's tag. The notify methods refresh the whole list, one visible position or one row view,
 * either directly or posted to the activity's UI thread.
 */
package com.fenritor.ui.app.kframework;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AbsListView;

import com.fenritor.views.adapter.BaseCursorItemViewHolder;
import com.fenritor.views.adapter.BaseViewHolderCursorAdapter;

/**
 * Fixes the adapter type to BaseViewHolderCursorAdapter<T>, where T is the per-row item type and A
 * is the AbsListView subtype shown by the fragment.
 */
public abstract class KSimpleCursorAdapterLoaderFragment<T,A extends AbsListView> extends KBaseCursorAdapterLoaderFragment<T, A, BaseViewHolderCursorAdapter<T>> {

    /**
     * 回调，创建用於生成itemview的viewholder
     *
     * @param position
     * @param adapter
     * @return
     */
    protected abstract BaseCursorItemViewHolder<T> onCreateItemViewHolder(int position, final BaseViewHolderCursorAdapter<T> adapter);

    /**
     * 重用view对应的viewholder
     *
     * @param position
     * @param adapter
     */
    protected void onReuseItemViewHolder(int position, final BaseCursorItemViewHolder<T> viewholder, final BaseViewHolderCursorAdapter<T> adapter) {
        super.onReuseItemViewHolder(position, viewholder, adapter);
    }

    /**
     * 回调，开始更新（单元ViewHolder的）view
     *
     * @param position
     * @param viewholder
     * @param adapter
     */
    protected void onStartUpdateItemView(final T itemData, final int position, final BaseCursorItemViewHolder<T> viewholder, final BaseViewHolderCursorAdapter<T> adapter) {
        super.onStartUpdateItemView(itemData, position, viewholder, adapter);
    }

    /**
     * 回调，完成更新（单元ViewHolder的）view
     *
     * @param itemData
     * @param position
     * @param viewholder
     * @param adapter
     */
    protected void onFinishUpdateItemView(final T itemData, final int position, final BaseCursorItemViewHolder<T> viewholder, final BaseViewHolderCursorAdapter<T> adapter) {
        super.onFinishUpdateItemView(itemData, position, viewholder, adapter);
    }


    /**
     * Inner (non-static) class so each callback can reach the enclosing fragment through the
     * qualified this; it keeps no fields of its own.
     */
    public class CursorItemAdapter extends BaseViewHolderCursorAdapter<T> {

        public CursorItemAdapter(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        protected BaseCursorItemViewHolder<T> onCreateItemViewHolder(int position, BaseViewHolderCursorAdapter<T> adapter) {
            // The qualified this is required, because an unqualified call would resolve to this
            // adapter's own override and recurse without end.
            return KSimpleCursorAdapterLoaderFragment.this.onCreateItemViewHolder(position, adapter);
        }

        @Override
        protected void onReuseItemViewHolder(int position, BaseCursorItemViewHolder<T> viewholder, BaseViewHolderCursorAdapter<T> adapter) {
            KSimpleCursorAdapterLoaderFragment.this.onReuseItemViewHolder(position, viewholder, adapter);
        }

        @Override
        protected void onStartUpdateItemView(T itemData, int position, BaseCursorItemViewHolder<T> viewholder, BaseViewHolderCursorAdapter<T> adapter) {
            KSimpleCursorAdapterLoaderFragment.this.onStartUpdateItemView(itemData, position, viewholder, adapter);
        }

        @Override
        protected void onFinishUpdateItemView(T itemData, int position, BaseCursorItemViewHolder<T> viewholder, BaseViewHolderCursorAdapter<T> adapter) {
            KSimpleCursorAdapterLoaderFragment.this.onFinishUpdateItemView(itemData, position, viewholder, adapter);
        }
    }


    @Override
    protected BaseViewHolderCursorAdapter<T> onCreateAdapter() {
        // The adapter is created with a null cursor, so a cursor has to be supplied to it before
        // any row data exists.
        return new CursorItemAdapter(getActivity(), null);
    }

    /**
     * public method
     */

    @Override
    public T getItemData(int position) {
        // Returns null while no adapter is set, rather than throwing.
        if (mAdapter == null) {
            return null;
        }
        return mAdapter.getItemData(position);
    }

    @Override
    protected T getItemData(View itemView, int position) {
        // First tries the adapter's own lookup by position; the path below runs only when that
        // lookup yields null.
        T itemData = getItemData(position);
        if (itemData != null) {
            return itemData;
        }

        if (mAdapter == null || itemView == null) {
            return null;
        }

        // The row view's tag must be the holder, because the holder is what turns a cursor row
        // into T.
        if (!BaseCursorItemViewHolder.class.isInstance(itemView.getTag())) {
            return null;
        }

        // Only a Cursor result from getItem is used; any other result ends the lookup with null.
        Object item = mAdapter.getItem(position);
        Object cursor = (Cursor.class.isInstance(item)) ? (Cursor) item : null;

        if (cursor == null) {
            return null;
        }

        // The holder converts the cursor row into T, and the unchecked cast relies on the tag
        // check above.
        return ((BaseCursorItemViewHolder<T>) itemView.getTag()).bindCursorToItemData((Cursor) cursor, position, mAdapter);
    }

    /**
     * Refreshes every row, optionally rebinding item data and clearing the cache; with
     * runOnUiThread the call is posted to the activity, and it is skipped when the fragment has no
     * activity.
     */
    public boolean notifyDataSetChanged(final boolean reBindItemDataAndClearCache, boolean runOnUiThread) {
        if (mAdapter == null) {
            return false;
        }
        if (runOnUiThread) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged(reBindItemDataAndClearCache);
                    }
                });
            }
        } else {
            mAdapter.notifyDataSetChanged(reBindItemDataAndClearCache);
        }
        return false;
    }

    public boolean notifyDataSetChanged(final int position, final boolean reBindItemDataAndClearCache, boolean runOnUiThread) {
        if (mAdapterView == null || mAdapter == null) {
            return false;
        }


        // Only rows currently on screen are refreshed: with rows 10 to 15 visible, position 9 or
        // 16 returns false and nothing changes.
        int dataStartPosition = mAdapterView.getFirstVisiblePosition();
        int dataEndPosition = mAdapterView.getLastVisiblePosition();
        if (position < dataStartPosition || position > dataEndPosition) {
            return false;
        }

        if (runOnUiThread) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged(position, reBindItemDataAndClearCache);
                    }
                });
            }
        } else {
            mAdapter.notifyDataSetChanged(position, reBindItemDataAndClearCache);
        }
        return true;
    }

    /**
     * Refreshes one row through the holder tagged on itemView, for callers that already hold the
     * row view; it does not check whether the view is visible.
     */
    public boolean notifyItemViewChanged(final View itemView, final int position, final boolean reBindItemData, boolean runOnUiThread) {
        if (mAdapter == null || itemView == null) {
            return false;
        }

        if (!BaseCursorItemViewHolder.class.isInstance(itemView.getTag())) {
            return false;
        }

        if (runOnUiThread) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The tag is read when the runnable executes, not when it is posted, so it
                        // reflects the view's holder at that moment.
                        mAdapter.notifyDataSetChanged((BaseCursorItemViewHolder<T>) itemView.getTag(), position, reBindItemData);
                    }
                });
            }
        } else {
            mAdapter.notifyDataSetChanged((BaseCursorItemViewHolder<T>) itemView.getTag(), position, reBindItemData);
        }
        return true;
    }

}
