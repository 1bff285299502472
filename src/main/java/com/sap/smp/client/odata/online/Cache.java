package com.sap.smp.client.odata.online;

import com.sap.smp.client.supportability.ClientLogLevel;

import java.io.IOException;

/**
 * The Class Cache.
 * 
 * The Cache stores cache data through a persistency layer.
 */
class Cache {

		
    /**
     * Whether the cache is in passive mode.
     */
	private boolean cachePassiveModeOn = false;
	
	/** The persistency. */
	private Persistency persistency = null;		
	
	/**
	 * instantiates a new cache.
	 * 
	 * @param persistency the persistence layer
	 * 
	 */
	Cache(Persistency persistency){
		this.persistency=persistency;
	}

	/**
	 * gets the cache data from the cache.
	 *
	 * @param url url
	 * 
	 * @return the cache data
	 */
	CacheData getCacheData(String url) throws IOException {
		// A closed cache throws even for a null url. Only after that check does a null url count
		// as a miss.
		if (isClosed()) throw new IOException("Cache is closed");
		if (url == null) return null;
		// Read and deserialization failures are logged and returned as null, so callers cannot
		// tell a failure from a miss.
		try{
			return (CacheData) persistency.get(url);
		}catch(IOException e){
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("Can not read the cache.",e);
			}
			return null;
		}catch(ClassNotFoundException e){
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("Can not read the cache.",e);
			}			
			return null;
		}
	}

	/**
	 * put the cache data to cache.
	 *
	 * @param url url
	 * @param cacheData the cache data
	 */
	void putCacheData(String url, CacheData cacheData) throws IOException {
		// A closed cache throws. A null url is ignored without a write.
		if (isClosed()) throw new IOException("Cache is closed");
		
	    // Write failures are logged and swallowed; the caller gets no exception.
	    try{

	        if(url!=null){		    
				persistency.put(url, cacheData);
	        }
	    }
		catch(IOException e){
			if (ClientLogLevel.ERROR.isEnabled(OnlineODataStore.getLogger().getLogLevel())) {
				OnlineODataStore.getLogger().logError("Can not write the cache.",e);
			}			
		}
		
		
	}

	/**
	 * Sets the passive mode on or off.
	 *
	 * @param cachePassiveModeOn if true the cache will be switched to passive mode
	 */
	void setPassive(boolean cachePassiveModeOn) {
		// This class only stores the flag; nothing here reads it except isPassive.
		this.cachePassiveModeOn = cachePassiveModeOn;

	}
	
	/**
	 * Checks if the cache is in passive mode.
	 *
	 * @return true if the passive mode is on.
	 */
	boolean isPassive() {
		return cachePassiveModeOn;
	}	


	/**
	 * resets the persistent cache.
	 */
	void reset() throws IOException {
		if (isClosed()) throw new IOException("Cache is closed");
		
		this.persistency.reset();
	
	}
	/**
	 * closes the persistent cache.
	 */
	void close() throws IOException
	{
		// Unlike the other operations, close does not check isClosed first.
		this.persistency.close();
	}

	void reopen(String storeKey) throws IOException
	{
		this.persistency.reopen(storeKey);
	}
	
	boolean isClosed() {
		return this.persistency.isClosed();
	}
	

}
