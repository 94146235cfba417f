/*
 * Base entry for a list, carrying a view type code and a flag marking the final entry.
 */
package cz.renrezo.databaze_potravin.model;

import androidx.annotation.Keep;

@Keep
public class ListItem {
	public static final int TYPE_DIVIDER = 2;
	public static final int TYPE_ITEM  = 0;
	public static final int TYPE_LOADING = 1;

	/**
	 * Defaults to 0, which equals TYPE_ITEM.
	 */
	protected int viewType = 0;
	protected boolean isLast = false;

	public int getViewType() {
		return viewType;
	}

	public boolean isLast() {
		return isLast;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
}
