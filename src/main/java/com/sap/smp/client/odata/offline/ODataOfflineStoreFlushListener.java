package com.sap.smp.client.odata.offline;

import com.sap.smp.client.odata.exception.ODataException;

/**
 * The listener interface for receiving flush events from the offline OData
 * store.
 * <p>
 * The class that is interested in processing flush events implements this
 * interface. When the offline store is flushed, that object's methods will be
 * invoked.
 * </p>
 *
 */
// begin_generator_skip
public interface ODataOfflineStoreFlushListener {
	// end_generator_skip
	
	/**
    * Indicate that the flush process has finished.
    * It might have been succeeded or failed.
    * 
    * @param store The offline store for which  the flush process is finished.
    */
	public void offlineStoreFlushFinished(ODataOfflineStore store);

	/**
    * Indicate that the flush process has started.
    * 
    * @param store The offline store for which the flush process is started.    
    */
	public void offlineStoreFlushStarted(ODataOfflineStore store);

	/**
    * Indicate that the flush process has succeeded.
    * 
    * @param store The offline store for which the flush process is successful.    
    */
	public void offlineStoreFlushSucceeded(ODataOfflineStore store);

	/**
    * Indicate that the flush process has failed.
    * 
    * @param store The offline store for which the flush process has failed.
    * @param error The returned error.
    */
	public void offlineStoreFlushFailed(ODataOfflineStore store, ODataException error);
	
	// begin_generator_skip
}
// end_generator_skip
