package com.sap.mobile.lib.sdmconfiguration;

import android.content.Context;

import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.supportability.ISDMLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <tt>ISDMPreferences</tt> over the same store as {@link Preferences}, with defaults for the SDM keys and
 * change notification.
 */
@Deprecated
public class SDMPreferences extends Preferences implements ISDMPreferences {
	private final Map<String, Object> mDefaults = new HashMap<String, Object>();
	private final Map<String, List<ISDMPreferenceChangeListener>> mListeners = new HashMap<String, List<ISDMPreferenceChangeListener>>();

	public SDMPreferences(Context context, ISDMLogger logger) {
		super(context, null);
		String files = context.getFilesDir().getAbsolutePath();
		mDefaults.put("SDM_LOG_LEVEL", 4);
		mDefaults.put("SDM_CONNECTIVITY_HANDLER_CLASS_NAME", "com.sap.mobile.lib.sdmconnectivity.SocketConnectionHandler");
		mDefaults.put("SDM_CONNECTIVITY_CONNECTION_TIMEOUT", 60000);
		mDefaults.put("SDM_CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT", 60000);
		mDefaults.put("SDM_CONNECTIVITY_HTTP_PORT", 80);
		mDefaults.put("SDM_CONNECTIVITY_HTTPS_PORT", 443);
		mDefaults.put("SDM_CONNECTIVITY_PROXY_HOST", "");
		mDefaults.put("SDM_CONNECTIVITY_PROXY_PORT", 0);
		mDefaults.put("BYPASS_PROXY", "");
		mDefaults.put("SAPPASSPORT_ENABLED", false);
		mDefaults.put("SDM_PARSER_FOLDER_PATH", files + File.separator + "sdmparser");
		mDefaults.put("SDM_PERSISTENCE_FOLDER_PATH", files + File.separator + "sdmpersistence");
		mDefaults.put("SDM_PERSISTENCE_BYTE_BUFFER_SIZE", 16384);
		mDefaults.put("SDM_PERSISTENCE_SECUREMODE", false);
		mDefaults.put("SDM_PERSISTENCE_CIPHER_TRANSFORMATION", "AES/CBC/PKCS5Padding");
	}

	@Override
	protected Map<String, Object> defaults() {
		return mDefaults;
	}

	private Object read(String key, Class<?> type) throws SDMPreferencesException {
		Object value = value(key, type);
		if (value == null) {
			throw new SDMPreferencesException("No " + type.getSimpleName() + " preference '" + key + "'");
		}
		return value;
	}

	@Override
	public String getStringPreference(String key) throws SDMPreferencesException {
		return (String) read(key, String.class);
	}

	@Override
	public Integer getIntPreference(String key) throws SDMPreferencesException {
		return (Integer) read(key, Integer.class);
	}

	public long getLongPreference(String key) throws SDMPreferencesException {
		return (Long) read(key, Long.class);
	}

	public float getFloatPreference(String key) throws SDMPreferencesException {
		return (Float) read(key, Float.class);
	}

	public boolean getBooleanPreference(String key) throws SDMPreferencesException {
		return (Boolean) read(key, Boolean.class);
	}

	@Override
	public void setStringPreference(String key, String value) throws SDMPreferencesException {
		if (key == null) {
			throw new SDMPreferencesException("Preference key must not be null.");
		}
		write(key, value);
	}

	public void resetPreference(String key) {
		if (key != null) {
			write(key, null);
		}
	}

	public synchronized void registerPreferenceChangeListener(String key, ISDMPreferenceChangeListener listener) {
		List<ISDMPreferenceChangeListener> list = mListeners.get(key);
		if (list == null) {
			list = new ArrayList<ISDMPreferenceChangeListener>();
			mListeners.put(key, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	@Override
	protected void changed(String key, Object newValue) {
		List<ISDMPreferenceChangeListener> list;
		synchronized (this) {
			list = mListeners.containsKey(key) ? new ArrayList<ISDMPreferenceChangeListener>(mListeners.get(key)) : null;
		}
		if (list != null) {
			for (ISDMPreferenceChangeListener listener : list) {
				listener.onPreferenceChanged(key, newValue);
			}
		}
	}
}
