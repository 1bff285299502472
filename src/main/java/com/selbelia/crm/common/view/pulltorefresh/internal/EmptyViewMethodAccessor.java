package com.selbelia.crm.common.view.pulltorefresh.internal;

import android.view.View;

/**
 * Allows the direct calling of PullToRefreshBase's
 * {@link android.widget.AdapterView#setEmptyView(android.view.View)} view.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls PullToRefreshBase's {@link android.widget.AdapterView#setEmptyView(View emptyView)}
	 * view.
	 * 
	 * @param emptyView - empty view to be used.
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * The implementation-specific method which handles setting of the AdapterView's empty view.
	 * 
	 * @param newEmptyView - empty view to be used.
	 */
	public void setEmptyView(View newEmptyView);
}
