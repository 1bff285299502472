package com.sap.maf.uicontrols.settingscreen;

/**
 * Access point of the secure data store instance in the application. 
 */
public class MAFSecureStoreManager {

	//Secure data store interface implementation
	private MAFSecureStore store;
	
	private MAFSecureStoreManager() {}
	
	/**
	 * The holder class is loaded on the first getInstance call. Java class initialization then
	 * creates the single instance once.
	 */
	private static class SingletonHolder {
		public static  MAFSecureStoreManager INSTANCE = new MAFSecureStoreManager();
	}
	
	public static MAFSecureStoreManager getInstance()
	{
		return SingletonHolder.INSTANCE;
	}
	/**
	 * 
	 * @return secure data store instance defined by the application context
	 */
	public MAFSecureStore getSecureStore()
	{
		// Null until setSecureStore is called. MAFSecurePreference treats null as an unavailable
		// store.
		return this.store;
	}
	
	/**
	 * Sets secure data store instance in the application context.
	 * @param store secure data store implementation to use
	 */
	public void setSecureStore(MAFSecureStore store)
	{
		this.store = store;
	}
}
