/*
 * Adapts the LogonCore secure store to the MAFSecureStore interface by forwarding each read and
 * write to the LogonCore instance taken when the proxy is created.
 */
package com.sap.maf.tools.logon.core;

import com.sap.maf.uicontrols.settingscreen.MAFSecureStore;

public class SecureStoreProxy implements MAFSecureStore{
	private LogonCore lgCore = LogonCore.getInstance();
	
	public String getObjectFromStore(String key) {
		try {
			return lgCore.getObjectFromStore(key);
		} catch (LogonCoreException e) {
			// The checked error becomes unchecked, with the original kept as cause, because these
			// methods declare no checked exceptions.
			throw new IllegalArgumentException("Secure store access error!", e);
		}		
	}

	public void addObjectToStore(String key, String value) {
		try {
			lgCore.addObjectToStore(key, value);
		} catch (LogonCoreException e) {
			throw new IllegalArgumentException("Secure store access error!", e);
		}		
		
	}

}
