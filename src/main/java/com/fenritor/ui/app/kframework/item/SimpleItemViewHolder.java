/*
 * List-row holder for items that are not read from a cursor: it inflates the given layout, looks
 * up an optional thumbnail, title, summary and right-hand icon, and fills them from an
 * IItemViewable in onUpdateData. Its title, summary and right-icon rules match the cursor-based
 * holder, but here the thumbnail is shown or hidden through visibility instead of being cleared.
 * Any of the four views may be null when the layout lacks its id, and the getters return them as
 * found.
 */
package com.fenritor.ui.app.kframework.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenritor.R;
import com.fenritor.image.lazy_loading.ImageWorker;
import com.fenritor.views.adapter.BaseItemViewHolder;

public class SimpleItemViewHolder<T extends IItemViewable> extends BaseItemViewHolder<T> {
	protected ImageWorker mImageWorker;
	protected ImageView mImageView;
	protected ImageView mImageViewRight;
	protected TextView mTxtTitle;
	protected TextView mTxtSummary;

	public SimpleItemViewHolder(Context context, final int layoutResourceID,
			ImageWorker imageWorker) {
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
	protected void onUpdateData(T item, int position, BaseAdapter adapter) {
		// A null item returns at once, leaving the recycled row's views unchanged.
		if(item==null) return;
		
		setImageThumb(mImageView, mImageWorker, item);
		setImageRight(mImageViewRight, item.getRightImageResource());
		setTitle(mTxtTitle, item.getTitle());
		setSummary(mTxtSummary, item.getSummary());
	}

	/**
	 * An empty path or a missing image worker makes the thumbnail INVISIBLE, keeping its space. A
	 * loaded path makes the thumbnail VISIBLE again.
	 */
	protected void setImageThumb(ImageView imgThumb, ImageWorker imageWorker,
			T item) {
		if (imgThumb == null)
			return;
		if (item.getImageResource() > 0) { // set image resource
			// Goes through setImage, so a thumbnail hidden by an earlier row with no image is made
			// VISIBLE again.
			setImage(imgThumb, item.getImageResource());
		} else { // load image from path
			String path = item.getImagePath();
			if (TextUtils.isEmpty(path)) { // set invisible
				imgThumb.setVisibility(View.INVISIBLE);
			} else { // load image
				if (imageWorker != null) {
					imgThumb.setVisibility(View.VISIBLE);
					imageWorker.loadImage(path, imgThumb);
				} else {
					imgThumb.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	private void setImage(ImageView imgThumb, int imgResource) {
		if (imgThumb == null)
			return;
		// Only positive ids show the image; anything else hides it with GONE, unlike the INVISIBLE
		// used for missing paths.
		if (imgResource > 0) {
			imgThumb.setVisibility(View.VISIBLE);
			imgThumb.setImageResource(imgResource);
		} else {
			imgThumb.setVisibility(View.GONE);
		}
	}

	protected void setImageRight(ImageView imgRight, int resId) {
		if (imgRight == null) {
			return;
		}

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
			// The text is set first; null or empty text then hides the view with GONE.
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
	
	/**
	 * Returns null when the inflated layout has no view with the matching id, and the same holds
	 * for the other three getters.
	 */
	public TextView getTxtTitle() {
		return mTxtTitle;
	}

	public TextView getTxtSummary() {
		return mTxtSummary;
	}

	public ImageView getImgThumb() {
		return mImageView;
	}

	public ImageView getImgRight() {
		return mImageViewRight;
	}
}
