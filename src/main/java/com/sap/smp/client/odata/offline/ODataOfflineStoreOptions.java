package com.sap.smp.client.odata.offline;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.odata.exception.ODataException;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * The ODataOfflineStoreOptions is a placeholder for all parameters
 * that might be needed to open an offline Store instance.
 * 
 */
// begin_generator_public
public class ODataOfflineStoreOptions {
    
    public String              host;                // The host to contact
    public String              port;                // The port to contact
    public final Map<String, String>
                               definingRequests = new Hashtable<String, String>(); // The defining requests stored in a key value map.
    public final Map<String,String>
                               customHeaders = new Hashtable<String, String>();    // custom HTTP header key/value pairs
    public final Map<String,String>
                               customCookies = new Hashtable<String, String>();    // a set of custom cookies to be sent to the server
    public String              serviceRoot;
    public String              urlSuffix;
    /**
     * This field is package-private, so applications cannot set it directly.
     */
    String                     storePath;           // Store path of the offline store.
    public String              storeName;
    public String              storeEncryptionKey;
    public boolean             enableHTTPS = false; // Default connection is HTTP
    public boolean             enableRepeatableRequests = true; // Allows to disable repeatable requests
	/**
	 * The value -1 means no page size is set.
	 */
	public int                 pageSize = -1;       // Page size, -1 if not set
    public String              extraStreamParms;    // Internal
    public HttpConversationManager 
                               conversationManager; // The client specific HTTP conversation manager
    /**
     * These are kept apart from the public definingRequests map and are filled only by
     * addDefiningRequest. A HashSet keeps no order.
     */
    private Set<DefiningRequest> defReqs = new HashSet<DefiningRequest>();

	/**
	 * Adds a defining request.
	 * 
	 * @param name The name of the defining request
	 * @param definingQuery The OData query as string.
	 * @param serverDriven The boolean flag which should be true if the defining request is only to be processed server side.
	 * @throws ODataException if the name or the query is null or empty
	 */
	public void addDefiningRequest(String name, String definingQuery, boolean serverDriven) throws ODataException {
	    
        // Validate the request parameters
	    if ( (name == null) || (name.length() == 0) || (definingQuery == null) || (definingQuery.length() == 0) ) {
	        // A null argument appears as the text "null" in the message. An empty one appears as
	        // it is.
	        throw ODataOfflineException.createWithCode(MessageCode.INVALID_DEFINING_REQUEST, 
	                name      == null ? "null" : name, 
	                definingQuery == null ? "null" : definingQuery);
	    }
	    
		defReqs.add(new DefiningRequest(name, definingQuery, serverDriven));
	}

	/**
	 * Gets all defining requests added with {@link #addDefiningRequest(String, String, boolean)}.
	 * 
	 * @return the defining requests as Set
	 */
	Set<DefiningRequest> getDefiningRequests() {
	    
	    // This returns the live set rather than a copy, so changes made by the caller affect these
	    // options.
	    return defReqs;
	}
// end_generator_public
}
