/*
 * Lays out an optional title and a grid of text buttons, one per string, for display inside a
 * Popover. setupView inflates the grid layout into this view, binds a GridPopoverAdapter over the
 * items and shows the title only when it is non-null and non-blank. Each button click reports its
 * position to the listener set through setOnGridItemClickListener and then dismisses the Popover
 * given to setPopover. Item backgrounds are read by position from the array given to
 * setThemeForItem, so that array must be set, with at least one entry per item, before the grid
 * binds its views.
 */
package com.fenritor.ui.popover;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenritor.R;

import java.util.ArrayList;

public class PopoverGridLayout extends LinearLayout {
	private GridView mGridView = null;
	private AdapterView.OnItemClickListener mOnItemClickListener = null;
	private GridPopoverAdapter mAdapter = null;
	private String[] mItems = new String[]{};
	private int mColNumber = 1;
	private String mTitle = null;
	private Context mContext = null;
	private Popover mPopover = null;

	private LinearLayout mMainLayout;

	private StateListDrawable[] mItemBg;
	private int mItemTextColor;

	private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT, mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	
	public PopoverGridLayout(Context context, String title, String[] items,
			int colNumber) {
		super(context);
		mContext = context;
		this.mItems = items;
		this.mColNumber = colNumber;
		this.mTitle = title;
		setupView();
	}

	public PopoverGridLayout(Context context, String title,
			ArrayList<String> items, int colNumber) {
		super(context);
		mContext = context;
		// A null list keeps the empty default array, giving a grid with no cells.
		if (items != null)
			mItems = items.toArray(new String[items.size()]);
		this.mColNumber = colNumber;
		this.mTitle = title;
		setupView();
	}

	public void setPopover(Popover pop) {
		mPopover = pop;
	}

	public void setHeight(int h) {
		mHeight = h;
		setLayoutParam();
	}

	public void setWidth(int w) {
		mWidth = w;
		setLayoutParam();
	}

	/**
	 * Returns 1 when a visible title exists and 0 otherwise; the comparison ignores case.
	 */
	public int hasTitle() {
		if (mTitle != null && !mTitle.equalsIgnoreCase("")) {
			return 1;
		}
		return 0;
	}

	/**
	 * Sizes the inflated inner layout, not this view; width defaults to MATCH_PARENT and height to
	 * WRAP_CONTENT.
	 */
	private void setLayoutParam() {
		mMainLayout.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mHeight));
	}

	private void setupView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflates into this view, so the ids looked up below resolve inside it.
		inflater.inflate(R.layout.popover_grid_layout, this);
		mMainLayout = (LinearLayout) findViewById(R.id.grid_popover_main_layout);
		mGridView = (GridView) findViewById(R.id.grid_view);
		mAdapter = new GridPopoverAdapter(mItems);
		mGridView.setAdapter(mAdapter);
		mGridView.setNumColumns(mColNumber);

		TextView tvTitle = (TextView) findViewById(R.id.title);
		if (mTitle != null && !mTitle.equalsIgnoreCase("")) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(mTitle);
		} else {
			tvTitle.setVisibility(View.GONE);
		}

	}

	public GridView getGridView() {
		return mGridView;
	}

	public void setTitleColor(int color) {
		((TextView) findViewById(R.id.title)).setTextColor(color);
	}

	/**
	 * Only stored; the values take effect as views are bound, so call this before the grid is
	 * shown.
	 */
	public void setThemeForItem(StateListDrawable[] bg, int textColor) {
		mItemBg = bg;
		mItemTextColor = textColor;
	}

	public void setOnGridItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public static void setBackground(View container, Drawable background) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			container.setBackground(background);
		} else {
			container.setBackgroundDrawable(background);
		}
	}
	
	/**
	 * Adapter over the item strings; getItem returns null and ids equal positions.
	 */
	class GridPopoverAdapter extends BaseAdapter {
		String[] mItems = null;
		
		public GridPopoverAdapter(String[] items) {
			mItems = items;
		}
		
		@Override
		public int getCount() {
			return mItems.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// Recycled views are reused; new cells are plain Buttons.
				view = new Button(mContext);
			}
			// Positions other than 0 get their drawable on every bind. Position 0 gets it only if
			// it differs from the current background and no grid child at index 0 already shows it.
			if (position != 0)
				setBackground(view, mItemBg[position]);
			else if (view.getBackground() != mItemBg[position]){
				if (parent.getChildAt(position) == null
						|| parent.getChildAt(position).getBackground() != mItemBg[position]) {
					setBackground(view, mItemBg[position]);
				}
			} 
				
			((Button) view).setText(mItems[position]);
			((Button) view).setTextColor(mItemTextColor);
			
			// The item listener receives a null AdapterView and the position as both position and
			// id; the popover is dismissed after it.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) 
						mOnItemClickListener.onItemClick(null, v, position, position);
					if (mPopover != null) 
						mPopover.dismiss();
				}
			});
			
			// The 40 dp height is applied only to views without layout params, so recycled cells
			// keep theirs; at density 2.0 it is 80 pixels.
			if (view.getLayoutParams() == null) {
				float dpScale = mContext.getResources().getDisplayMetrics().density;
				float height = 40 * dpScale; // convert dp to pixel
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) height);
				view.setLayoutParams(param);
			}
			
			return view;
		}
	}

	// <editor-fold desc="Memory Handling">
	public void clean() {
		// Detaches each background drawable from its callback and resets its state, then clears
		// the item listener.
		if (mItemBg != null) {
			for (Drawable item : mItemBg) {
				item.setCallback(null);
				item.setState(null);
			}
			mItemBg = null;
		}
		mOnItemClickListener = null;
	}
	
	// </editor-fold>
}
