/*
 * Ties an AbsListView (list or grid) to a BaseAdapter and sends item clicks, long clicks and
 * scroll events to overridable hooks, an optional external listener and the fragment customizer. A
 * subclass hands its view to onAdapterViewCreated; onBodyViewCreated then requires that view,
 * installs the click and scroll listeners, obtains the adapter from onCreateAdapter and attaches
 * it, and onViewCreated asks the adapter to refresh. Lifecycle callbacks of the list-specific type
 * are kept in their own list and told when the adapter view and the adapter are created.
 * Single-item refreshes find the visible child whose tag is a BaseItemViewHolder and have that
 * holder rebind its data. On KitKat and later an optional fast-scroll mode shows the scroller
 * while scrolling and hides it one second after scrolling stops, through a Handler message.
 */
package com.fenritor.ui.app.kframework;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenritor.fragment.IFragmentLifecyleCallback;
import com.fenritor.ui.app.kbase.KBaseScreenFragment;
import com.fenritor.views.adapter.BaseItemViewHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * T is the item data type, A the concrete list or grid view and K the adapter; subclasses supply
 * the adapter and the two item-data lookups.
 */
public abstract class KBaseAbsListViewFragment<T,A extends AbsListView,K extends BaseAdapter> extends KBaseScreenFragment {

    /**
     * Compared with the scrollState the framework reports; it has the same value, 0, as
     * SCROLL_STATE_IDLE.
     */
    private static final int GRIDVIEW_SCROLL_STATE_IDLE = 0;

    /** The view is not scrolling. */
    public static final int SCROLL_STATE_IDLE = 0;

    /** The user is scrolling using touch, and their finger is still on the screen */
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;

    /**
     * The user had previously been scrolling using touch and had performed a fling. The animation is now coasting to a
     * stop
     */
    public static final int SCROLL_STATE_FLING = 2;

    /**
     * Receives the header-adjusted position; cleared in onDestroy.
     */
    private IOnItemClickListener<T> mItemClickListener;
    protected K mAdapter;
    protected A mAdapterView;
    /**
     * Holds only callbacks that also implement the list-specific interface; built on the first
     * such registration, so it stays null until then and again after onDestroy.
     */
    private ArrayList<IFragmentAbsListViewLifecycleCallback<A>> mLifeCallbacks;
    /**
     * Gets every raw scroll event after the fragment's own hooks have run.
     */
    private AbsListView.OnScrollListener mOnScrollListener;

    /**
     * Changed only by setFastScrollEnabled and read by the scroll listener to decide whether to
     * show or hide the scroller.
     */
    private boolean mEnableFastScroll = false;
    /**
     * Non-null only while fast scroll is enabled on KitKat or later; a message with what equal to
     * 0 hides the scroller.
     */
    private Handler mFastScrollHandler;

    /**
     * Every callback goes to the superclass; those of the list-specific type are also stored here.
     * Registering the same one twice adds it twice, so it is then notified twice.
     */
    @Override
    public void registerLifecycleCallback(IFragmentLifecyleCallback mLifecycleCallback) {
        super.registerLifecycleCallback(mLifecycleCallback);

        if(IFragmentAbsListViewLifecycleCallback.class.isInstance(mLifecycleCallback)){
            if(mLifeCallbacks == null){
                mLifeCallbacks = new ArrayList<>();
            }
            // The cast cannot check the A parameter at run time; a callback written for another
            // view type fails only when it is called.
            mLifeCallbacks.add((IFragmentAbsListViewLifecycleCallback<A>) mLifecycleCallback);
        }
    }

    /**
     * ArrayList.remove drops just the first matching entry, so a callback registered twice must be
     * unregistered twice.
     */
    @Override
    public void unRegisterLifecycleCallback(IFragmentLifecyleCallback mLifecycleCallback) {
        super.unRegisterLifecycleCallback(mLifecycleCallback);

        if(IFragmentAbsListViewLifecycleCallback.class.isInstance(mLifecycleCallback)){
            if(mLifeCallbacks != null){
                mLifeCallbacks.remove(mLifecycleCallback);
            }
        }
    }

    /**
     * Requires onAdapterViewCreated to have run first; otherwise mAdapterView is null and an
     * IllegalArgumentException is thrown.
     */
    @Override
    protected void onBodyViewCreated(Bundle savedInstanceState, View mBodyView) {
        super.onBodyViewCreated(savedInstanceState, mBodyView);

        // on AdapterView created
        if(mAdapterView == null){
            throw new IllegalArgumentException("Please create notify Adapter View is created by method [onAdapterViewCreated]...");
        }
        // Listeners go on before the adapter is made. initAdapter keeps an adapter that already
        // exists, so an adapter set earlier through setAdapter is reused here.
        setupClickListenerOnAdapterView(mAdapterView);
        setupScrollingListenerOnAdapterView(mAdapterView);

        // on Adapter Created
        initAdapter();

        // setup adapter data
        setupAdapterToAdapterView();
    }

    /**
     * Set listener to listen items action
     * @param mListener
     */
    public void setOnItemClickListener(IOnItemClickListener<T> mListener){
        this.mItemClickListener = mListener;
    }

    /**
     * Scroll to top of list
     */
    public void scrollToTop(boolean smothScroll) {
        // Posted to the view's queue so the jump runs after any pending layout. Both branches
        // first jump to position 0 with setSelection, and the smooth branch also asks for a smooth
        // scroll to 0. mAdapterView must be non-null when this is called.
        mAdapterView.post(new Runnable() {
            @Override
            public void run() {
                if(!smothScroll) {
                    mAdapterView.setSelection(0);
                    return;
                }
                mAdapterView.setSelection(0);
                mAdapterView.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * Replaces any scroll listener already on the view. Each event goes first to the fast-scroll
     * logic, then to the fragment's hook, then to mOnScrollListener.
     */
    protected void setupScrollingListenerOnAdapterView(AbsListView mAdapterView){
        mAdapterView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState){

                // Example: a touch gives state 1, which shows and enables the scroller and cancels
                // any pending hide; when the coasting ends, state 0 queues message 0 with a 1000
                // ms delay, and the handler hides the scroller unless scrolling starts again
                // within that second.
                if(mEnableFastScroll && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    if(scrollState == GRIDVIEW_SCROLL_STATE_IDLE){
                        if(mFastScrollHandler != null){
                            mFastScrollHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }else{
                        KBaseAbsListViewFragment.this.mAdapterView.setFastScrollAlwaysVisible(true);
                        KBaseAbsListViewFragment.this.mAdapterView.setFastScrollEnabled(true);
                        if(mFastScrollHandler != null){
                            mFastScrollHandler.removeMessages(0);
                        }
                    }
                }
                // The hook gets the field typed as A, not the listener's AbsListView parameter, so
                // subclasses need no cast.
                KBaseAbsListViewFragment.this.onScrollStateChanged(KBaseAbsListViewFragment.this.mAdapterView, scrollState);
                if(mOnScrollListener != null){
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
                KBaseAbsListViewFragment.this.onScroll(KBaseAbsListViewFragment.this.mAdapterView, firstVisibleItem,
                        visibleItemCount, totalItemCount);
                if(mOnScrollListener != null){
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }
    /**
     * Set an additional listener for scroll events of the list
     * @param mImageListener
     */
    public void setOnScrollListener(AbsListView.OnScrollListener mImageListener){
        this.mOnScrollListener = mImageListener;
    }
    /**
     * Both listeners convert the framework position into an index into the adapter's data before
     * looking up the item.
     */
    protected void setupClickListenerOnAdapterView(AbsListView mAdapterView){
        mAdapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A ListView counts header rows in its positions. Example: with 2 headers, a tap
                // at position 3 becomes data index 1, and a tap on a header gives a negative index
                // and is ignored.
                int headerCOunt = getHeaderViewCountOfAdapterView();
                if(headerCOunt > 0) position = position - headerCOunt;
                if(position < 0){
                    return;
                }

                // Receivers are told in a fixed order: onClickItem, then the external listener,
                // then the customizer.
                T mData = getItemData(view, position);
                onClickItem(KBaseAbsListViewFragment.this.mAdapterView, view, mData, position, id);
                if(mItemClickListener != null){
                    mItemClickListener.onItemClick(KBaseAbsListViewFragment.this.mAdapterView, view, position, mData, id);
                }
                if(IFragmentAbsListViewCustomizer.class.isInstance(mFragmentCustomizer)){
                    ((IFragmentAbsListViewCustomizer<T,A,K>) mFragmentCustomizer).onItemClick(
                            KBaseAbsListViewFragment.this.mAdapterView, view, position, mData, id);
                }
            }
        });

        mAdapterView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // The same header adjustment as for clicks. Returning false on a header leaves the
                // long press unconsumed.
                int headerCOunt = getHeaderViewCountOfAdapterView();
                if(headerCOunt > 0) position = position - headerCOunt;
                if(position < 0){
                    return false;
                }

                T mData = getItemData(view, position);
                // The customizer is asked first; if it returns true, onLongClickItem is skipped
                // and the press counts as consumed.
                if(IFragmentAbsListViewCustomizer.class.isInstance(mFragmentCustomizer)){
                    if(((IFragmentAbsListViewCustomizer<T,A,K>) mFragmentCustomizer).onItemLongClick(
                            KBaseAbsListViewFragment.this.mAdapterView, view, position, mData, id)){
                        return true;
                    }
                }
                return onLongClickItem(KBaseAbsListViewFragment.this.mAdapterView, view, mData, position, id);
            }
        });
    }

    /**
     * By default a long press is not consumed, so the framework goes on with its normal handling.
     */
    protected boolean onLongClickItem(A view, View itemView, T itemData, int itemPosition, long itemId) {
        return false;
    }

    protected void onClickItem(A view, View itemView, T itemData, int itemPosition, long itemId) {

    }

    /**
     * This method will call when scroll is changed
     * @param view
     * @param scrollState
     */
    protected void onScrollStateChanged(A view, int scrollState) {
        //customize here
    }

    protected void onScroll(A view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
        //customize here
    }

    /**
     * Call this method after view is created in onCreateView
     * @param savedInstanceState
     * @param mAdapterView
     */
    protected void onAdapterViewCreated(Bundle savedInstanceState, A mAdapterView) {
        // The field is set before anyone is notified, so callbacks can already use getAdapterView.
        // The init callback is told first, then the customizer, then the registered lifecycle
        // callbacks in the order they were added.
        this.mAdapterView = mAdapterView;
        if(IFragmentAbsListViewInitCallback.class.isInstance(mInitFragmentCallback)){
            ((IFragmentAbsListViewInitCallback<A>) mInitFragmentCallback).onAdapterViewCreated(this, savedInstanceState,
                    mAdapterView);
        }
        if(IFragmentAbsListViewCustomizer.class.isInstance(mFragmentCustomizer)){
            ((IFragmentAbsListViewCustomizer<T,A,K>) mFragmentCustomizer).onAdapterViewCreated(this, savedInstanceState,
                    mAdapterView);
        }

        // check life cycle callback
        if(mLifeCallbacks != null){
            for(IFragmentAbsListViewLifecycleCallback<A> mCallback : mLifeCallbacks){
                mCallback.onAdapterViewCreated(this, savedInstanceState, mAdapterView);
            }
        }
    }

    /**
     * Notify data is changed
     * @param onHandler
     * @return
     */
    public boolean notifyDataSetChanged(final boolean onHandler){
        // Returns false when there is no adapter yet, or when a UI-thread refresh is asked for
        // while the fragment has no activity. In the UI-thread case, true means only that the
        // refresh was handed to runOnUiThread.
        if(mAdapter == null){
            return false;
        }
        if(onHandler) {
            if(getActivity() == null){
                return false;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }else{
            mAdapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Refreshes the whole adapter, but only when actionPosition lies in the visible range.
     * Example: with rows 10 to 20 visible, position 25 returns false and nothing is refreshed.
     */
    public boolean notifyDataSetChanged(int actionPosition, boolean onHandler){
        if(mAdapterView == null){
            return false;
        }
        int start = mAdapterView.getFirstVisiblePosition();
        int end = mAdapterView.getLastVisiblePosition();
        if(actionPosition < start || actionPosition > end){
            return false;
        }

        /**
         * update data of view at position
         */
        notifyDataSetChanged(onHandler);
        return true;
    }

    /**
     * Scans only the attached children, so off-screen items are never found. The first holder
     * whose data equals the object is rebound at the position that holder stored.
     */
    public boolean notifyItemDataChanged(T object, boolean postDelayed){
        if (mAdapterView == null || object == null) {
            return false;
        }
        int childCount = mAdapterView.getChildCount();
        for (int i = 0; i < childCount; i++) {

            View mV = mAdapterView.getChildAt(i);
            if(mV == null || !BaseItemViewHolder.class.isInstance(mV.getTag())){
                continue;
            }

            // The raw cast yields an Object that is matched with equals against the given item.
            Object mObj = ((BaseItemViewHolder) mV.getTag()).getItemData();
            int mPos = ((BaseItemViewHolder<T>) mV.getTag()).getItemPosition();
            if(mObj != null && mObj.equals(object)){
                return notifyItemViewChanged(mV, object, mPos, postDelayed);
            }
        }
        return false;
    }

    /**
     * Returns the rebound view, or null when the position is not visible or its view has no holder
     * tag.
     */
    public View notifyItemDataChanged(int position, boolean postDelayed){
        if(mAdapterView == null){
            return null;
        }
        View mView = findViewAtPosition(position);
        if(notifyItemViewChanged(mView, position, postDelayed)){
            return mView;
        }
        return null;
    }
    /**
     * The data comes from the subclass through getItemData(int).
     */
    public boolean notifyItemViewChanged(View mView, int itemPosition, boolean postDelayed){
        return notifyItemViewChanged(mView, getItemData(itemPosition), itemPosition, postDelayed);
    }
    /**
     * Only views whose tag is a BaseItemViewHolder can be rebound. With postDelayed,
     * Activity.runOnUiThread runs the update at once if already on the UI thread and queues it
     * otherwise; without an activity nothing runs, yet true is still returned.
     */
    public boolean notifyItemViewChanged(final View itemView, final T itemData, final int position, boolean postDelayed){
        if(itemView == null){
            return false;
        }

        if(!BaseItemViewHolder.class.isInstance(itemView.getTag())){
            return false;
        }

        if(postDelayed){
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseItemViewHolder<T>) itemView.getTag()).updateData(itemData, position, getAdapter());
                    }
                });
            }
        }else{
            ((BaseItemViewHolder<T>) itemView.getTag()).updateData(itemData, position, getAdapter());
        }
        return true;
    }

    /**
     * find View at position
     * @param mPos
     * @return
     */
    public View findViewAtPosition(int mPos){
        // Turns an adapter position into a child index by subtracting the first visible position.
        // Example: with position 5 first on screen, position 8 is child 3. The second range check
        // guards against the child count and the visible range getting out of step. mAdapterView
        // must be non-null.
        int start = mAdapterView.getFirstVisiblePosition();
        int end = mAdapterView.getLastVisiblePosition();
        if(mPos < start || mPos > end){
            return null ;
        }

        int postion = mPos - start;
        int count = mAdapterView.getChildCount();
        if(postion < 0 || postion >= count){
            return null ;
        }
        return mAdapterView.getChildAt(postion);
    }

    /**
     * Only a ListView has header rows; a grid or any other view reports 0.
     */
    protected int getHeaderViewCountOfAdapterView() {
        if(mAdapterView == null){
            return 0;
        }

        if(ListView.class.isInstance(mAdapterView)){
            ListView mListView = (ListView) mAdapterView;
            return mListView.getHeaderViewsCount();
        }
        return 0;
    }

    /**
     * Init adapter
     */
    protected void initAdapter(){
        // The adapter is created once. onAdapterCreated fires only when a new adapter is made
        // here, not when one already exists.
        if(mAdapter == null) {
            mAdapter = onCreateAdapter();
            onAdapterCreated(mAdapter);
        }
    }

    /**
     * get adapter
     * @return
     */
    public K getAdapter(){
        return mAdapter;
    }
    /**
     * Override this method to create an adapter
     * @return
     */
    protected abstract K onCreateAdapter();

    /**
     * Replaces the adapter, attaches it and sends the same creation notices as a newly built
     * adapter.
     */
    public void setAdapter(K mAdapter){
        this.mAdapter = mAdapter;
        setupAdapterToAdapterView();
        onAdapterCreated(this.mAdapter);
    }

    /**
     * This method will be call when new adapter is created for adapter view
     * @param mAdapter
     */
    protected void onAdapterCreated(K mAdapter) {
        // The same order as for the adapter view: init callback, then customizer, then lifecycle
        // callbacks.
        if(IFragmentAbsListViewInitCallback.class.isInstance(mInitFragmentCallback)){
            ((IFragmentAbsListViewInitCallback<A>) mInitFragmentCallback).onAdapterCreated(this, mAdapter);
        }
        if(IFragmentAbsListViewCustomizer.class.isInstance(mFragmentCustomizer)){
            ((IFragmentAbsListViewCustomizer<T,A,K>) mFragmentCustomizer).onAdapterCreated(this, mAdapter);
        }
        // check life cycle callback
        if(mLifeCallbacks != null){
            for(IFragmentAbsListViewLifecycleCallback<A> mCallback : mLifeCallbacks){
                mCallback.onAdapterCreated(this, mAdapter);
            }
        }
    }

    /**
     * This method to set adapter data to adapter view
     */
    protected void setupAdapterToAdapterView() {
        // A customizer that returns true takes over attaching the adapter. Otherwise only a
        // GridView or a ListView is given the adapter; any other AbsListView subclass is left
        // without one here.
        if(IFragmentAbsListViewCustomizer.class.isInstance(mFragmentCustomizer)){
            if(((IFragmentAbsListViewCustomizer<T,A,K>) mFragmentCustomizer).onSetupAdapterToAdapterView(mAdapterView,
                    mAdapter)){
                return;
            }
        }
        if(mAdapterView != null){
            if(GridView.class.isInstance(mAdapterView)){
                ((GridView)mAdapterView).setAdapter(mAdapter);
            }else if(ListView.class.isInstance(mAdapterView)){
                ((ListView)mAdapterView).setAdapter(mAdapter);
            }
        }
    }

    /**
     * Get item data at position
     * @param mPostion
     * @return
     */
    public abstract T getItemData(int mPostion);

    /**
     * Get data at itemView
     * @param view
     * @param mPostion
     * @return
     */
    protected abstract T getItemData(View view, int mPostion);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Refreshes at once on the calling thread, without going through runOnUiThread.
        refreshAdapterViewAfterFragmentViewCreated();
    }

    protected void refreshAdapterViewAfterFragmentViewCreated() {
        notifyDataSetChanged(false);
    }

    public A getAdapterView(){
        return mAdapterView;
    }

    /**
     * Call it after AdapterView is created to enable fast scroll for AdapterView
     * @param mEnable
     */
    public void setFastScrollEnabled(boolean mEnable){
        // Throws if called before onAdapterViewCreated. Any earlier handler loses its pending hide
        // messages and is dropped before a new one may be made.
        if(mAdapterView == null){
            throw new RuntimeException("You must call it after AdapterView is created");
        }
        mAdapterView.setFastScrollEnabled(mEnable);
        mEnableFastScroll = mEnable;
        if(mFastScrollHandler != null){
            mFastScrollHandler.removeCallbacksAndMessages(null);
            mFastScrollHandler = null;
        }
        // new Handler() binds to the looper of the calling thread, so this must run on a thread
        // that has one, normally the UI thread.
        if(mEnableFastScroll && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            mFastScrollHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    if(msg.what == 0){
                        mAdapterView.setFastScrollEnabled(false);
                        mAdapterView.setFastScrollAlwaysVisible(false);
                    }
                }
            };
        }
    }

    /**
     * Call it after AdapterView is created by reflection
     * @param mDrawable
     */
    protected void setFastScrollDrawable(int mDrawable){
        // Reads private fields of the framework's fast scroller through reflection. On KitKat and
        // later the thumb is an ImageView that gets the resource; before that a Drawable field is
        // replaced. Any failure, such as a missing field or a scroller that was never created, is
        // caught and only printed, so the thumb may stay unchanged.
        if(mAdapterView == null){
            throw new RuntimeException("You must call it after AdapterView is created");
        }
        try {
            Field mFastScrollField = AbsListView.class.getDeclaredField("mFastScroller");
            mFastScrollField.setAccessible(true);
            Object mObject = mFastScrollField.get(mAdapterView);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                // mThumbImage
                Field mThumbImage = mFastScrollField.getType().getDeclaredField("mThumbImage");
                mThumbImage.setAccessible(true);

                ImageView mImage = (ImageView) mThumbImage.get(mObject);
                mImage.setImageResource(mDrawable);
            }else {
                // mThumbDrawable
                Field mThumbImage = mFastScrollField.getType().getDeclaredField("mThumbDrawable");
                mThumbImage.setAccessible(true);
                mThumbImage.set(mObject, getResources().getDrawable(mDrawable));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the external listeners, pending hide messages and stored callbacks. A later
        // registration starts a new list.
        mOnScrollListener = null;

        if(mFastScrollHandler != null){
            mFastScrollHandler.removeCallbacksAndMessages(null);
        }
        mFastScrollHandler = null;
        mItemClickListener = null;
        if(mLifeCallbacks != null){
            mLifeCallbacks.clear();
            mLifeCallbacks = null;
        }
    }

    /**
     * Forwards the reuse of an item view holder to the fragment customizer
     * @param itemPosition
     * @param mViewHolder
     * @param mAdapter
     */
    void onReuseItemViewHolder(int itemPosition, BaseItemViewHolder<T> mViewHolder, K mAdapter){
        // Package-private and does nothing unless the customizer implements the list customizer
        // interface; the two methods below follow the same rule.
        if(IFragmentAbsListViewCustomizer.class.isInstance(mFragmentCustomizer)){
            ((IFragmentAbsListViewCustomizer<T,A,K>) mFragmentCustomizer).onReuseItemViewHolder(
                    itemPosition, mViewHolder, mAdapter);
        }
    }

    /**
     * Forwards the start of an item view update to the fragment customizer
     * @param itemData
     * @param itemPosition
     * @param mViewHolder
     * @param mAdapter
     */
    void onStartUpdateItemView(T itemData, int itemPosition, BaseItemViewHolder<T> mViewHolder, K mAdapter){
        if(IFragmentAbsListViewCustomizer.class.isInstance(mFragmentCustomizer)){
            ((IFragmentAbsListViewCustomizer<T,A,K>) mFragmentCustomizer).onStartUpdateItemView(
                    itemData, itemPosition, mViewHolder, mAdapter);
        }
    }

    /**
     * Forwards the end of an item view update to the fragment customizer
     * @param itemData
     * @param itemPosition
     * @param mViewHolder
     * @param mAdapter
     */
    void onFinishUpdateItemView(T itemData, int itemPosition, BaseItemViewHolder<T> mViewHolder, K mAdapter){
        if(IFragmentAbsListViewCustomizer.class.isInstance(mFragmentCustomizer)){
            ((IFragmentAbsListViewCustomizer<T,A,K>) mFragmentCustomizer).onFinishUpdateItemView(
                    itemData, itemPosition, mViewHolder, mAdapter);
        }
    }
}
