package com.fenritor.ui.app.kframework;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.fenritor.android.task.BaseAsyncTask;
import com.fenritor.image.lazy_loading.ImageWorker;
import com.fenritor.ui.views.adapter.BaseImageWorkerViewHolder;
import com.fenritor.util.Log;
import com.fenritor.views.adapter.BaseItemViewHolder;
import com.fenritor.views.adapter.BaseViewHolderAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List fragment that loads its data on a background task and can page in more while the user
 * scrolls; updates that arrive during a scroll are held back until the list is idle.
 */
public abstract class KBaseAdapterLoaderFragment<T, A extends AbsListView> extends KBaseAbsListViewFragment<T, A, BaseViewHolderAdapter<T>> implements  AbsListView.OnScrollListener{

	public static String TAG = "BaseAdapterLoaderFragment";
	
	protected static final int TASK_LOAD_LIST_DATA 		    = 258;	// bat dau load du lieu
	
	protected KLoadingMoreArrayListCallback<T> mBaseResultList;		// danh sach T
	protected KLoadingMoreArrayListCallback<T> mWaitingUpdateResultList; // waiting the user stop scrolling to update the listview
	
	private boolean mHasUseAutoLoadListData = false;				// request load danh sach tu dong trong onViewCreated hay ko
	
	private boolean mIsLoadingMore = false;							// dang load them du lieu hay ko
	
	private ImageWorker mImageWorker;								// image worker for adapter
	
	protected int mCurrentScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;							// trang thai cua scrollview

	private boolean mHasReverseList = false;						// tu dong reserve list
	
	private boolean mHasUsedLoadingMore = false;					// co dung load more hay ko, Default is disable it
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// TAG is static and shared by every instance, so each created fragment appends another
		// suffix to the same string.
		TAG += "->" + this.getClass().getSimpleName();
		
		if(savedInstanceState != null){				
			
			// Restores the flag so a recreated fragment loads again only when the saved instance
			// asked for it; the fallback is true if the key is absent.
			this.mHasUseAutoLoadListData = savedInstanceState.getBoolean("key_has_use_auto_load_listdata", true);	
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putBoolean("key_has_use_auto_load_listdata", this.mHasUseAutoLoadListData);
	}

	public void setHasReverseList(boolean mHasReverseList) {
		this.mHasReverseList = mHasReverseList;
	}

	protected abstract void onAdapterCreated(BaseViewHolderAdapter<T> adapter);
	protected abstract BaseItemViewHolder<T> onCreateItemViewHolder(T t, int position, BaseViewHolderAdapter<T> adapter);

	protected void onReuseItemViewHolder(T t, int position, BaseItemViewHolder<T> holder, BaseViewHolderAdapter<T> adapter) {
		super.onReuseItemViewHolder(position, holder, adapter);
	}

	@Override
	protected void onStartUpdateItemView(T t, int position, BaseItemViewHolder<T> holder, BaseViewHolderAdapter<T> adapter) {
		super.onStartUpdateItemView(t, position, holder, adapter);
	}

	@Override
	protected void onFinishUpdateItemView(T t, int position, BaseItemViewHolder<T> holder, BaseViewHolderAdapter<T> adapter) {
		super.onFinishUpdateItemView(t, position, holder, adapter);
	}

	/**
	 * dat image worker
	 * 
	 * @param imageWorker
	 */
	public void setImageWorkerForAdapter(ImageWorker imageWorker){
		this.mImageWorker = imageWorker; 
	}
	
	
	/**
	 * lấy image worker of adapter
	 * 
	 * @return
	 */
	public ImageWorker getImageWorkerOfAdapter(){
		return this.mImageWorker;
	}
	
	/**
	 * dat request load danh sach tu dong trong onViewCreated hay ko
	 * 
	 * @param hasUseAutoLoadListData
	 */
	public void setHasUseAutoLoadListData(boolean hasUseAutoLoadListData){
		this.mHasUseAutoLoadListData = hasUseAutoLoadListData;
	}
	
	public boolean hasUsedLoadingMore(){
		return this.mHasUsedLoadingMore;
	}
	
	/**
	 * dat load more
	 * 
	 * @param hasUsedLoadingMore
	 */
	public void setHasUseLoadingMore(boolean hasUsedLoadingMore){
		this.mHasUsedLoadingMore = hasUsedLoadingMore;
	}
	
	/**
	 * bat dau nhan yeu cau load them du lieu
	 */
	protected void onLoadMore(){
		
	}
	
	/**
	 * Dat hien thi loading icon
	 * 
	 * @param flag
	 */
	protected void onShowLoadingMoreLayout(boolean flag){
		
	}
	
	/**
	 * Bao da load du lieu xong va am thi chan scroll list
	 */
	protected void reportFinishLoadingMore(){
		
		// Clears the guard so the next scroll to the end may trigger onLoadMore again.
		this.mIsLoadingMore = false;
		
		// tat loading layout di
		onShowLoadingMoreLayout(false);
		
		// neu dang xu ly virtual data, thi tat di
		this.mWaitingUpdateResultList = null;
	}
	
	/**
	 * Goi khi load danh sach xong
	 * 
	 * @param result
	 */
	protected void onLoadListDataFinish(List<T> result) {
		
	}

	public List<T> getListData() {
		
		if(this.mAdapter != null){
			
			return this.mAdapter.getListData();
		}
		
		return null;
	}
	
	@Override
	public T getItemData(int position) {
		
		if(this.mAdapter != null){
			
			return this.mAdapter.getItem(position);
		}
		
		return null;
	}

	@Override
	protected T getItemData(View child, int position) {

		return getItemData(position);
	}
	

	/**
	 * The first call creates the adapter, fills it and only then fires onAdapterCreated, so
	 * subclasses see a populated adapter.
	 */
	public void setListData(List<T> listData){
		if(this.mAdapter == null){
			
			this.mAdapter = onCreateAdapter();
			this.mAdapter.set(listData);
			
			this.onAdapterCreated(this.mAdapter);
		} else {
			this.mAdapter.set(listData);
		}
	}
	
	public void setListData(T[] listData){
		if(this.mAdapter == null){
			
			this.mAdapter = onCreateAdapter();
			this.mAdapter.set(listData);
			
			this.onAdapterCreated(this.mAdapter);
		} else {
			this.mAdapter.set(listData);
		}
	}
	
	@Override
	protected BaseViewHolderAdapter<T> onCreateAdapter() {

		return new BaseViewHolderAdapterLoaderImp(getActivity(), new ArrayList<T>());
	}

	public class BaseViewHolderAdapterLoaderImp extends BaseViewHolderAdapter<T> {

		public BaseViewHolderAdapterLoaderImp(Context context,
				List<T> listData) {
			super(context, listData);
		}

		public BaseViewHolderAdapterLoaderImp(Context context, T[] listData) {
			super(context, listData);
		}

		@Override
		protected BaseItemViewHolder<T> onCreateItemViewHolder(T t, int position, BaseViewHolderAdapter<T> adapter) {

			return KBaseAdapterLoaderFragment.this.onCreateItemViewHolder(t, position, adapter);
		}

		@Override
		protected void onReuseItemViewHolder(T t, int position, BaseItemViewHolder<T> holder, BaseViewHolderAdapter<T> adapter) {

			KBaseAdapterLoaderFragment.this.onReuseItemViewHolder(t, position, holder, adapter);
		}

		
		@Override
		protected void onStartUpdateItemView(T item, int position, BaseItemViewHolder<T> holder, BaseViewHolderAdapter<T> adapter) {
			
			super.onStartUpdateItemView(item, position, holder, adapter);
		}
		
		@Override
		protected void onFinishUpdateItemView(T t, int position, BaseItemViewHolder<T> holder, BaseViewHolderAdapter<T> adapter) {

			// neu holder extended BaseImageWorkerViewHolder cho nay request load image
			if(holder instanceof BaseImageWorkerViewHolder){
				
				// Image loading is skipped entirely when no worker has been set.
				if(KBaseAdapterLoaderFragment.this.mImageWorker != null){
					
					((BaseImageWorkerViewHolder)holder).loadImage(KBaseAdapterLoaderFragment.this.mImageWorker, t, position);
				}
			}

			// Runs after any image load request, so subclass code sees the holder with its image
			// already requested.
			KBaseAdapterLoaderFragment.this.onFinishUpdateItemView(t, position, holder, adapter);
		}
	}

	// =====================================================================
	// ===== 					Background Task  	======================
	// =====================================================================
	
	@Override
	protected void onMainViewCreated(Bundle savedInstanceState, View mainView) {
		super.onMainViewCreated(savedInstanceState, mainView);
		
		// khoi dong moi dong tu dong tai danh sach phan tu
		if(this.mHasUseAutoLoadListData){
			// Loading waits until the main view exists because the result is pushed into the
			// adapter and the progress bar.
			postLoadListDataTask();
		}
	}
	
	/**
	 * Chay load danh sach
	 */
	protected void postLoadListDataTask(){
		
		postDoInBackgroundTask(TASK_LOAD_LIST_DATA, null);
	}

	@Override
	public void onPreDoInBackgroundTask(BaseAsyncTask task, int codeId, Object param) {
		switch (codeId) {
		case TASK_LOAD_LIST_DATA:
			// hien thi o xoay trong luc colect data
			showInnerProgressBar(true);
			break;

		default:
			super.onPreDoInBackgroundTask(task, codeId, param);
			break;
		}
	}

	@Override
	public Object onDoInBackgroundTask(BaseAsyncTask task, int codeId, Object param) {
		switch (codeId) {
		case TASK_LOAD_LIST_DATA:
			
			Log.d(TAG, "start request load list data from extended fragments");
			
			return onLoadListData(task);

		default:
			return super.onDoInBackgroundTask(task, codeId, param);
		}
	}

	@Override
	public void onBackgroundTaskResult(BaseAsyncTask task, int codeId, Object param, Object result) {
		switch (codeId) {
		case TASK_LOAD_LIST_DATA:

			// tat hien thi o xoay di
			showInnerProgressBar(false);

			// A result that is not a List is logged and dropped; the list and onLoadListDataFinish
			// are left untouched.
			try {

				// danh sach object
				List<T> theResult = (List<T>) result;

				Log.d(TAG, "request load list data finish, result size=" + (theResult != null ? theResult.size() : 0));

				if(theResult != null){
					
					// process to display latest data first
					if(this.mHasReverseList){
						
						Log.w(TAG, "Start reserve the list");
						
						// Reverses in place, so the list returned by onLoadListData is itself
						// changed.
						Collections.reverse(theResult);
					}
				}
				

				// A null result is still passed on, which creates or resets the adapter with null.
				setListData(theResult);

				// Su kien goi khi ket qua load danh sach xong
				onLoadListDataFinish(theResult);

			} catch (ClassCastException e) {

				Log.printStackTrace(e); // result khong the cast ve List<T> thi
										// phai dung printStackTrace
			}

			break;

		default:
			super.onBackgroundTaskResult(task, codeId, param, result);
			break;
		}
	}

	/**
	 * Bat dau thuc hien load du lieu danh sach.
	 * 
	 * @param task
	 */
	protected List<T> onLoadListData(BaseAsyncTask task) {

		return null;
	}
	
	// =====================================================================
	// ===== 					Update Listview  	======================
	// =====================================================================
	
	/**
	 * Update list data.
	 * 
	 * Neu listview dang scroll thi hoan lai viec cap nhat cho toi khi scroll
	 * xong de tranh loi khong can thiet
	 * 
	 * @param result
	 */
	public void updateListData(KLoadingMoreArrayListCallback<T> result){
		
		// neu listview dang scroll, thi hoan lai viec cap nhat cho toi khi dung scroll
		if(this.mCurrentScrollState != super.SCROLL_STATE_IDLE){
			
			Log.w(TAG, "request service finish, but user is scrolling, we waiting until idle to update data");
			
			this.mWaitingUpdateResultList = result;
			return;
		}
		
		Log.d(TAG, "Request service finish. result=" + result);

		// A null result clears mBaseResultList so onScroll stops asking for more pages after the
		// last one.
		if(result == null){

			// nhanh nay xay ra trong truong hop load more khong co du lieu nua thi resultCount
			// tra ve null, neu khong reset lai mBaseResultList = resultCount thi khi reset khong co
			// du lieu, no van nghi la mBaseResultList la ListKLoadingList va di load more
			
			// backup data in memory to the datamanager
			this.mBaseResultList = result;
			setListData(result);
			
		} else {
			
			// process to display latest data first
			if(this.mHasReverseList){
				
				Log.w(TAG, "Start reserve the list");
				
				Collections.reverse(result);
			}
			
			// dang dung loading more va mBaseResultList khac null
			if(this.mBaseResultList != null && !this.mBaseResultList.isEmpty() && this.mBaseResultList.hasLoadingMore()){

				// nhan du lieu moi tu tren internet them vao danh sach goc de phuc vu loading more
				this.mBaseResultList.joinList(result);
				
			} else {
				
				// backup data in memory to the datamanager
				this.mBaseResultList = result;
				setListData(result);
			}
		}
		
		// backup list data to cashmanager
		backupData(this.mBaseResultList);
		
		// bao da load them du lieu xong
		reportFinishLoadingMore();
	}
	
	// =====================================================
	//                      Scroll listview
	// =====================================================

	private Runnable mWaitingUserIdleRunnable = new Runnable() {
		@Override
		public void run() {

			Log.w(TAG, "User has idled scrolling listview, we update Listdata now");
			
			// Nothing is queued when the update was already applied or cleared by
			// reportFinishLoadingMore.
			if(mWaitingUpdateResultList == null){
				return;
			}
			// goi lai update list data lan nua, lan nay listview da duoc idle
			updateListData(mWaitingUpdateResultList);
		}
	};
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItems, int totalItems) {
		
		// kiem tra so trang con lai neu it qua thi bat dau load them
		if(this.mBaseResultList == null || !this.mBaseResultList.hasLoadingMore()){
			return;
		}
		
		// chi co 1 trang thi bo qua
		if(visibleItems == totalItems){

			// tat loading more layout di
			onShowLoadingMoreLayout(false);
			return;
		}
		
		// yeu cau load them khi scroll den cuoi list
		boolean needLoadMore = visibleItems + firstVisibleItem >= totalItems;

		// neu da yeu cau load more roi thi bo qua
		if(!this.mIsLoadingMore && needLoadMore && this.mCurrentScrollState != super.SCROLL_STATE_IDLE){
			
			// hien thi hieu ung loading more layout
			onShowLoadingMoreLayout(true);
			// bat dau request load more
			this.mIsLoadingMore = true;
			
			// bat dau load them du lieu khi den cuoi danh sach
			onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {	
		
		this.mCurrentScrollState = scrollState;
		
        // remove the scroll listener runable
		mHandler.removeCallbacks(mWaitingUserIdleRunnable);
		
        // check if user is not scrolling  neu nguoi dung dang ko scroll, va co virtual data thi bao cho json service biet ma request ve server
        if (mCurrentScrollState == super.SCROLL_STATE_IDLE && this.mWaitingUpdateResultList != null) {
        	
            // Waits 500 ms of idle before applying the held update, so a brief pause between
            // flings does not refresh the list.
            mHandler.postDelayed(mWaitingUserIdleRunnable, 500);
        } 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		this.mImageWorker = null;
		this.mWaitingUpdateResultList = null;
	}
}
