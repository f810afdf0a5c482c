package com.fenritor.ui.app.kframework.item;

/**
 * An item shown by {@link SimpleItemViewHolder}: image (resource id > 0 wins over the path),
 * right image, title and summary.
 */
public interface IItemViewable {
	/**
	 * 0 or less means no resource; the image path is used then.
	 */
	public int getImageResource();

	public String getImagePath();

	public int getRightImageResource();

	public String getTitle();

	public String getSummary();
}
