package com.sap.smp.client.odata.offline;

import com.sap.smp.client.odata.exception.ODataException;

/**
 * The listener interface for receiving refresh events from the offline OData store.
 * <p>
 * The class that is interested in processing refresh events implements this
 * interface. When the offline store is refreshed, that object's
 * methods will be invoked.
 * </p>
 *
 */
public interface ODataOfflineStoreRefreshListener {
	
	/**
	 * Indicates that the refresh of the offline OData store has finished.
	 *
	 * @param store The store instance for which the refresh has finished.
	 */
	public void offlineStoreRefreshFinished(ODataOfflineStore store);

	/**
	 * Indicates that the refresh of the offline OData store has been started.
	 * 
	 * @param store The store instance for which the refresh has been started.
	 */
	public void offlineStoreRefreshStarted(ODataOfflineStore store);
	
	/**
	 * Indicates that the refresh of the offline OData store has been successful.
	 *
	 * @param store The store instance which has been successfully refreshed.
	 */
	public void offlineStoreRefreshSucceeded(ODataOfflineStore store);

	/**
	 * Indicates that the refresh of the offline OData store has failed.
	 * The exception might contain details about the cause.
	 *
	 * @param store The store instance which could not be refreshed.
	 * @param cause the cause of the failure
	 */
	public void offlineStoreRefreshFailed(ODataOfflineStore store, ODataException cause);
}
