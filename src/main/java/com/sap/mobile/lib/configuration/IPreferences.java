package com.sap.mobile.lib.configuration;

import android.content.Context;

/**
 * Typed key/value settings of the request library.
 */
public interface IPreferences {
	Context getContext();

	String getStringPreference(String key) throws PreferencesException;

	Integer getIntPreference(String key) throws PreferencesException;

	void setStringPreference(String key, String value) throws PreferencesException;

	void setIntPreference(String key, int value) throws PreferencesException;

	void setLongPreference(String key, long value) throws PreferencesException;

	void setFloatPreference(String key, float value) throws PreferencesException;

	void setBooleanPreference(String key, boolean value) throws PreferencesException;
}
