package com.sap.smp.client.odata.online;

import com.sap.smp.client.odata.ODataPayload;

import java.io.Serializable;

/**
 * The class CacheData is the element that will be stored in the cache.
 * 
 * It consist of information for the cache update like last_modified, cache control and the
 * payload.
 *
 */
class CacheData implements  Serializable{

	
	/** The payload of the cache data. */
	private ODataPayload payload;
	
	/** The last modified. */
	private String lastModified;
	
	/** The cache control. */
	private String cacheControl;
	
				
	/**
	 * Instantiates a new cache data.
	 *
	 * @param payload
	 * @param lastModified
	 * @param cacheControl
	 */
	public CacheData(ODataPayload payload, String lastModified, String cacheControl) {
		super();
		this.payload = payload;
		this.lastModified = lastModified;
		this.cacheControl = cacheControl;
	}
	
	/**
	 * Instantiates a new cache data.
	 *
	 * @param payload the payload
	 */
	public CacheData(ODataPayload payload) {
		// Both the last-modified and cache-control values are null.
		this(payload,null,null);
	}

	/**
	 * Gets the payload.
	 *
	 * @return the payload
	 */
	public ODataPayload getPayload() {
		return payload;
	}
	
	/**
	 * Gets the last modified.
	 *
	 * @return the last modified
	 */
	public String getLastModified() {
		return lastModified;
	}
	
	/**
	 * Gets the cache control.
	 *
	 * @return the cache control
	 */
	public String getCacheControl() {
		return cacheControl;
	}				
	
}
