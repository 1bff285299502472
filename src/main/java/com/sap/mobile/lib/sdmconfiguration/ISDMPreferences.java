package com.sap.mobile.lib.sdmconfiguration;

/**
 * Typed key/value settings of the SDM libraries, with a default for each known key.
 */
@Deprecated
public interface ISDMPreferences {
	String getStringPreference(String key) throws SDMPreferencesException;

	Integer getIntPreference(String key) throws SDMPreferencesException;

	long getLongPreference(String key) throws SDMPreferencesException;

	float getFloatPreference(String key) throws SDMPreferencesException;

	boolean getBooleanPreference(String key) throws SDMPreferencesException;

	void setStringPreference(String key, String value) throws SDMPreferencesException;

	boolean containsPreference(String key);

	/** Removes the stored value, so the default applies again. */
	void resetPreference(String key);

	void registerPreferenceChangeListener(String key, ISDMPreferenceChangeListener listener);
}
