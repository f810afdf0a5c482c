/*
 * Hosts a cursor-backed GridView and sets its column count, either directly or from an item width
 * plus spacing. Requests made before the grid exists or has a width are held in backup fields,
 * with zero meaning nothing is pending. A one-shot global layout listener, registered while the
 * body view is built, applies them later, and a stored width takes priority over a stored count.
 * mNumberCol records counts applied by that listener or by setNumberCols(int), so that
 * getNumberCol can report them.
 */
package com.fenritor.ui.app.kframework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.fenritor.R;
import com.fenritor.util.DeviceUtil;

public abstract class KBaseGridCursorFragment<T> extends KSimpleCursorAdapterLoaderFragment<T, GridView> {


	// default value
	private int mBackupImageWidth = 0;
	private int mBackupSpacing = 0;
	/**
	 * Pending column count from setNumberCols(int), kept while the grid is still null.
	 */
	private int mBackupNumberCols = 0;
	private GridView mGridView;

	private int mNumberCol = 0;
	
	protected int getLayoutResId() {

		return R.layout.comm_gridview;
	}

	@Override
	protected View onCreateBodyView(LayoutInflater inflater, Bundle savedInstanceState) {
		
		// custom view for gridview
		View childView = onCreateGridView(inflater, savedInstanceState);
		
		// use default view
		if(childView == null){
			
			// With no custom grid, the default layout must contain a GridView with the id grid.
			childView = inflater.inflate(getLayoutResId(), null);
			this.mGridView = (GridView)childView.findViewById(R.id.grid);	
			
		} else {

			this.mGridView = (GridView)childView;
		}
		
		// setup callback event to size gridview
		this.mGridView.getViewTreeObserver().addOnGlobalLayoutListener(mSetupNumberColumnsListener);
		
		// request create adapter
		onAdapterViewCreated(savedInstanceState, this.mGridView);
		
		return childView;
	}


	public void setNumberCols(int imageWidth, int spacing){
		// Clearing the stored count keeps the listener from applying an older setNumberCols(int)
		// request over this one.
		this.mBackupNumberCols = 0;
		if(this.mGridView ==  null || this.mGridView.getWidth() == 0){
			
			this.mBackupImageWidth = imageWidth;
			this.mBackupSpacing = spacing;
			return;
		}
		
		// Example: a 720 px wide grid with imageWidth 200 and spacing 40 gives 720 / 240 = 3
		// columns; integer division already drops any remainder.
		int numColumn = (int)Math.floor(this.mGridView.getWidth() / (imageWidth + spacing));
		this.mGridView.setNumColumns(numColumn);
	}
	
	public void setNumberCols(int numberCols){
		// Clearing the stored width makes this count win over an earlier width-based request that
		// the listener has not yet applied.
		this.mBackupImageWidth = 0;
		this.mBackupNumberCols = 0;
		if(this.mGridView == null){
			
			this.mBackupNumberCols = numberCols;
			return;
		}
		
		this.mGridView.setNumColumns(numberCols);

		this.mNumberCol = numberCols;
	}

	/**
	 * tinh so cot theo tu dong tu do rong cua gridview
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mSetupNumberColumnsListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		public void onGlobalLayout() {

			// The stored width is checked first, so it wins over a stored count; each stored value
			// is reset once used.
			if(KBaseGridCursorFragment.this.mBackupImageWidth > 0){
				
				int columnNum = (int)Math.floor(KBaseGridCursorFragment.this.mGridView.getWidth() / (KBaseGridCursorFragment.this.mBackupImageWidth + KBaseGridCursorFragment.this.mBackupSpacing));
				KBaseGridCursorFragment.this.mGridView.setNumColumns(columnNum);

				mNumberCol = columnNum;
				
				KBaseGridCursorFragment.this.mBackupImageWidth = 0;
				KBaseGridCursorFragment.this.mBackupSpacing = 0;
			} else if(KBaseGridCursorFragment.this.mBackupNumberCols > 0){
				
				KBaseGridCursorFragment.this.mGridView.setNumColumns(KBaseGridCursorFragment.this.mBackupNumberCols);
				
				mNumberCol = KBaseGridCursorFragment.this.mBackupNumberCols;
				
				KBaseGridCursorFragment.this.mBackupNumberCols = 0;
			}

			// The listener is removed after its first call whether or not a value was pending, so
			// it runs for one layout pass only.
			mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	};
	
	protected GridView getGridView() {
		
		return this.mGridView;
	}

	/**
	 * lay so cot cua gridview
	 * 
	 * @return
	 */
	public int getNumberCol(){
		
		// dung setNumColumns ma ko truyen vao gia tri luc khoi tao thi numberOfCol=0
		// neu la 0 ta dua vao getNumColumns
		if(this.mNumberCol == 0 && DeviceUtil.hasHoneycomb() && this.mGridView != null){
			
			// A zero mNumberCol means no count was recorded, so on API 11 and up the grid's own
			// getNumColumns answers instead.
			return this.mGridView.getNumColumns();
		}
		
		return this.mNumberCol;
	}
	
	protected GridView onCreateGridView(LayoutInflater inflater, Bundle savedInstanceState) {
		
		return null;
	}

	protected ListAdapter getListAdapter() {

		// Returns the adapter actually attached to the grid, or null before the grid is created.
		return this.mGridView == null ? null : this.mGridView.getAdapter();
	}


}
