package com.sap.maf.uicontrols.settingscreen;

/**
 * Secure data storing interface used by {@link MAFSecurePreference}.
 */
public interface MAFSecureStore {

	/**
	 * Stores a value that can be received later by its key identifier
	 * @param key identifier of the stored value
	 * @param value objects to be stored
	 */
	public void addObjectToStore(String key, String value);
	
	/**
	 * 
	 * @param key identifier of the stored objects
	 * @return value of the stored objects according to the identifier
	 */
	public String getObjectFromStore(String key);
}
