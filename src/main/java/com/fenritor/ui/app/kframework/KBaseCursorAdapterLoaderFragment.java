/*
 * Shows a list-style view backed by a cursor that the support LoaderManager loads under one fixed
 * loader id. Building the body view shows the inner progress bar and starts the loader. The shared
 * callback object sends loader creation to onCreateCursorLoader and results to onLoadCursorFinish.
 * That method hides the bar, creates the adapter on first use and swaps the new cursor in.
 * restartLoader reloads with new arguments and can ask for a single scroll to top once the next
 * result arrives.
 */
package com.fenritor.ui.app.kframework;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoaderEx;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.AbsListView;

import com.fenritor.util.Log;

public abstract class KBaseCursorAdapterLoaderFragment<T, A extends AbsListView, K extends CursorAdapter> extends KBaseAbsListViewFragment<T, A, K> implements CursorLoaderEx.ILoadCursorCallback {

	public static final int LOADER_ID_CURSOR = 2456;
	/**
	 * Set by restartLoader and cleared by onLoadCursorFinish right after it scrolls, so only the
	 * first result after such a restart jumps to the top.
	 */
	private boolean mRequestScrollToTopAfterRestartLoader = false;
	
	/**
	 * @see KBaseAbsListViewFragment#onBodyViewCreated(Bundle, View)
	 */
	@Override
	protected void onBodyViewCreated(Bundle savedInstanceState, View bodyView) {
		super.onBodyViewCreated(savedInstanceState, bodyView);
		
		showInnerProgressBar(true);
		
		// initLoader reuses a loader with this id if the LoaderManager still holds one, so a
		// recreated view receives the existing cursor instead of starting a fresh query.
		getLoaderManager().initLoader(LOADER_ID_CURSOR, null, mCursorLoaderCallback);
	}
	
	public void restartLoader(final Bundle data){
		
		this.restartLoader(data, false);	
	}
	
	/**
	 * Restart loader with the paremeter
	 * 
	 * @param data
	 * @param requestScrollToTopAfterReloaded
	 */
	public void restartLoader(final Bundle data, final boolean requestScrollToTopAfterReloaded){

		// Without an attached activity there is neither a UI thread to post to nor a usable loader
		// manager, so the request is silently dropped.
		if(getActivity() == null){
			
			return;
		}
		
		// run on ui-thread
		getActivity().runOnUiThread(new Runnable() {
			
			public void run() {
				Log.d(TAG, "restartLoader data: " + data + ", requestScrollToTop: " + requestScrollToTopAfterReloaded);

				// The flag is set on the UI thread just before the restart, so the result of this
				// restart finds it in onLoadCursorFinish.
				KBaseCursorAdapterLoaderFragment.this.mRequestScrollToTopAfterRestartLoader = requestScrollToTopAfterReloaded;
				getLoaderManager().restartLoader(LOADER_ID_CURSOR, data, mCursorLoaderCallback);
			}
		});
	}
	
	private LoaderManager.LoaderCallbacks<Cursor> mCursorLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
		
		public void onLoaderReset(Loader<Cursor> paramLoader) {
			
			Log.d(TAG, "onLoaderReset");
			
			if(mAdapter != null)
				mAdapter.swapCursor(null);
		}
		
		public void onLoadFinished(Loader<Cursor> paramLoader, Cursor cursor) {

			Log.d(TAG, "onLoadCursorFinished cursor: " + cursor);
			
			KBaseCursorAdapterLoaderFragment.this.onLoadCursorFinish(paramLoader, cursor);
		}
		
		public Loader<Cursor> onCreateLoader(int codeId, Bundle data) {
			
			Log.d(TAG, "onCreateCursorLoader");

			return KBaseCursorAdapterLoaderFragment.this.onCreateCursorLoader(codeId, data);
		}
	};
	
	protected CursorLoaderEx onCreateCursorLoader(int codeId, Bundle data) {
		
		// The fragment itself is passed as the loader's ILoadCursorCallback, and the bundle given
		// to initLoader or restartLoader (null on the first load) goes to the loader.
		return new CursorLoaderEx(getActivity(),data, this);
	}
	
	protected void onLoadCursorFinish(Loader<Cursor> paramLoader, Cursor cursor) {
		
		Log.d(TAG, "onLoadCursorFinish, requestScrollToTop: " + mRequestScrollToTopAfterRestartLoader);
		
		showInnerProgressBar(false);
		
		if(mAdapter == null){

			// goi event tao adapter
			mAdapter = onCreateAdapter();
		}
		
		// A subclass's onCreateAdapter may return null; the cursor is then not shown and no scroll
		// happens.
		if(mAdapter == null)
			return;

		mAdapter.swapCursor(cursor);
		
		// neu co yeu cau scroll to top sau khi reload du lieu, thi thuc hien no
		if(this.mRequestScrollToTopAfterRestartLoader){
			
			this.mRequestScrollToTopAfterRestartLoader = false;
			scrollToTop(false);
		}
	}

	public Cursor getCursor() {
		
		if(mAdapter == null){
			
			return null;
		}
		
		return this.mAdapter.getCursor();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(this.mAdapter != null){
			
			// swapCursor releases the cursor without closing it; the loader owns and closes it.
			this.mAdapter.swapCursor(null);
		}
	}
}
