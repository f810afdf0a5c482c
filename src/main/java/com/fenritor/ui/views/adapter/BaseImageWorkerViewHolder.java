package com.fenritor.ui.views.adapter;

import android.content.Context;

import com.fenritor.image.lazy_loading.ImageWorker;
import com.fenritor.views.adapter.BaseItemViewHolder;

/**
 * Item view holder with images: after each update the list screen hands it its image worker to
 * load the item's images.
 */
public abstract class BaseImageWorkerViewHolder<T> extends BaseItemViewHolder<T> {

	public BaseImageWorkerViewHolder(Context context) {
		super(context);
	}

	/**
	 * Loads the images of data, the item at position, through the given imageWorker.
	 */
	public abstract void loadImage(ImageWorker imageWorker, T data, int position);
}
