package com.sap.mobile.lib.sdmconfiguration;

/**
 * Told when a preference it registered for is written or reset.
 */
@Deprecated
public interface ISDMPreferenceChangeListener {
	void onPreferenceChanged(String key, Object newValue);
}
