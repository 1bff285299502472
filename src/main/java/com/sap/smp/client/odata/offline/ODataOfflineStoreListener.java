package com.sap.smp.client.odata.offline;

import com.sap.smp.client.odata.exception.ODataException;

/**
 * The listener interface for receiving offline OData store events.
 * <p>
 * The class that is interested in processing offline store events implements
 * this interface. When the offline store is opened or has a new state,
 * that object's methods are invoked with the according notification events.
 * </p>
 * 
 */
// begin_generator_interface
public interface ODataOfflineStoreListener {
	// end_generator_interface
    
    /**
     * Indicates that the offline store has been opened with success.
     * 
	 * @param store The store instance for which the open event occurred.
	 */
	public void offlineStoreOpenFinished(ODataOfflineStore store);
	
    /**
	 * Indicates that the offline store could not be opened.
	 * 
	 * The exception should be checked for the reason, why the offline store could not be
	 * opened.
     *
	 * @param store The offline store for which the exception occurred.
	 * @param e The error containing details of the cause.
	 */
	public void offlineStoreOpenFailed(ODataOfflineStore store, ODataException e);
	
	/**
	 * Indicates that an offline store has published its state.
	 * 
	 * @param store The offline store for which the notification occurred.
	 * @param state The object containing all relevant information
	 */
    public void offlineStoreStateChanged(ODataOfflineStore store, ODataOfflineStoreState state);
    
    /**
     * Indicates that the offline store has received a notification.
     * 
     * @param store The offline store which received the notification.
     * @param notification The received notification.
     * @see ODataOfflineStoreNotification
     */
	public void  offlineStoreNotification(ODataOfflineStore store, ODataOfflineStoreNotification notification);

	// begin_generator_interface
}
// end_generator_interface
