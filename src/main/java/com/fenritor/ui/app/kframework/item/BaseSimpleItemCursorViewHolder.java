/*
 * Abstract list-row holder that inflates a given layout, looks up an optional thumbnail, title,
 * summary and right-hand icon, and fills them from items read out of a cursor.
 * bindCursorToItemData asks the subclass for a fresh item through onCreateItemInstance and lets
 * that item read the current row with initFromCursor. onUpdateData then pushes the item's fields
 * into whichever views the layout has. Any view lookup may return null, and every setter skips a
 * null view.
 */
package com.fenritor.ui.app.kframework.item;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenritor.R;
import com.fenritor.image.lazy_loading.ImageWorker;
import com.fenritor.views.adapter.BaseCursorItemViewHolder;
import com.fenritor.views.adapter.BaseViewHolderCursorAdapter;

public abstract class BaseSimpleItemCursorViewHolder<T extends ICursorItemViewable> extends BaseCursorItemViewHolder<T> {
	protected ImageWorker mImageWorker;
	protected ImageView mImageView;
	protected ImageView mImageViewRight;
	protected TextView mTxtTitle;
	protected TextView mTxtSummary;
	
	public BaseSimpleItemCursorViewHolder(Context context, final int layoutResourceID, ImageWorker imageWorker) {
		super(context);
		mImageWorker = imageWorker;
		
		setContainView(layoutResourceID);
		
		// init views
		mImageView = (ImageView) findViewById(R.id.img_thumb);
		mTxtTitle = (TextView) findViewById(R.id.tv_title);
		mTxtSummary = (TextView) findViewById(R.id.tv_summary);
		mImageViewRight = (ImageView) findViewById(R.id.img_right);
	}
	
	@Override
	public T bindCursorToItemData(Cursor cursor, int pos, BaseViewHolderCursorAdapter<T> adap) {
		// Any exception, including one caused by a null item from the subclass, is printed and
		// turns into a null item, which onUpdateData ignores, leaving the row's views as they
		// were.
		try {
			T item = onCreateItemInstance(cursor, pos);
			item.initFromCursor(cursor);
			return item;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onUpdateData(T item, int pos, BaseAdapter adapter) {
		if (item == null) {
			return;
		}
		
		setImageThumb(mImageView, mImageWorker, item);
		setImageRight(mImageViewRight, item.getRightImageResource());
		setTitle(mTxtTitle, item.getTitle());
		setSummary(mTxtSummary, item.getSummary());
	}
	
	/**
	 * Called once per bind, before initFromCursor; it must return a new, non-null item for the row
	 * at pos.
	 */
	protected abstract T onCreateItemInstance(Cursor cursor, int pos);
	
	/**
	 * A positive resource id wins over the path. Unlike SimpleItemViewHolder, visibility is never
	 * changed here; an empty path clears the image a recycled row had.
	 */
	protected void setImageThumb(ImageView imgThumb, ImageWorker imageWorker, T item) {
		if (imgThumb == null) return;
		if (item.getImageResource() > 0) { // set image resource
			imgThumb.setImageResource(item.getImageResource());
		} else { // load image from path
			String path = item.getImagePath();
			if (!TextUtils.isEmpty(path)) { // load image
				// Without an image worker, a non-empty path changes nothing.
				if (imageWorker != null) {
					imageWorker.loadImage(path, imgThumb);
				}
			} else {
				imgThumb.setImageDrawable(null);
			}
		}
	}
	
	protected void setImageRight(ImageView imgRight, int resId) {
		if (imgRight == null) {
			return;
		}
		
		// A non-positive id hides the icon with GONE, so it takes no space.
		if (resId > 0) {
			imgRight.setVisibility(View.VISIBLE);
			imgRight.setImageResource(resId);
		} else {
			imgRight.setVisibility(View.GONE);
		}
	}
	
	protected void setTitle(TextView txtTitle, String title) {
		if (txtTitle != null) {
			txtTitle.setText(title);
			// The text is set before visibility; null or empty text hides the view with GONE, so
			// the row collapses around it.
			if (!TextUtils.isEmpty(title)) {
				txtTitle.setVisibility(View.VISIBLE);
			} else {
				txtTitle.setVisibility(View.GONE);
			}
		}
	}
	
	protected void setSummary(TextView txtSummary, String summary) {
		if (txtSummary != null) {
			txtSummary.setText(summary);
			if (!TextUtils.isEmpty(summary)) {
				txtSummary.setVisibility(View.VISIBLE);
			} else {
				txtSummary.setVisibility(View.GONE);
			}
		}
	}
}
