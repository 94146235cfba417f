/*
 * List entry holding a message and a loading flag that starts true.
 */
package cz.renrezo.databaze_potravin.model;

public class LoadingItem extends ListItem {
	private boolean loading = true;
	private String message;

	public LoadingItem(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/**
	 * Ignores the stored viewType, so setViewType does not change what this returns.
	 */
	@Override
	public int getViewType() {
		return TYPE_LOADING;
	}
}
