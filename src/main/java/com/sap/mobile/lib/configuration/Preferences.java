package com.sap.mobile.lib.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sap.mobile.lib.supportability.ILogger;

import java.util.Collections;
import java.util.Map;

/**
 * <tt>IPreferences</tt> kept in the application's default shared preferences, so the settings screens
 * that write there are read back here. A key that is not stored falls back to {@link #defaults()}.
 */
public class Preferences implements IPreferences {
	protected static final String TAG = "Preferences";

	protected final Context mContext;
	protected final SharedPreferences mShared;

	public Preferences(Context context, ILogger logger) {
		if (context == null) {
			throw new IllegalArgumentException("Argument 'context' must not be null.");
		}
		this.mContext = context;
		this.mShared = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public Context getContext() {
		return mContext;
	}

	/** Values used for keys that are not stored. */
	protected Map<String, Object> defaults() {
		return Collections.emptyMap();
	}

	public boolean containsPreference(String key) {
		return key != null && (mShared.contains(key) || defaults().containsKey(key));
	}

	/** The stored or default value of the key, or null when there is none of this type. */
	protected Object value(String key, Class<?> type) {
		if (key == null) {
			return null;
		}
		Object value = mShared.getAll().get(key);
		if (value == null) {
			value = defaults().get(key);
		}
		return type.isInstance(value) ? value : null;
	}

	private Object read(String key, Class<?> type) throws PreferencesException {
		Object value = value(key, type);
		if (value == null) {
			throw new PreferencesException("No " + type.getSimpleName() + " preference '" + key + "'");
		}
		return value;
	}

	public String getStringPreference(String key) throws PreferencesException {
		return (String) read(key, String.class);
	}

	public Integer getIntPreference(String key) throws PreferencesException {
		return (Integer) read(key, Integer.class);
	}

	/** Writes the value (null removes the key) and reports the change through {@link #changed}. */
	protected void write(String key, Object value) {
		if (key == null) {
			throw new IllegalArgumentException("Preference key must not be null.");
		}
		SharedPreferences.Editor editor = mShared.edit();
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.remove(key);
		}
		editor.commit();
		changed(key, value != null ? value : defaults().get(key));
	}

	/** Called after a key was written or reset. */
	protected void changed(String key, Object newValue) {
	}

	private void set(String key, Object value) throws PreferencesException {
		if (key == null) {
			throw new PreferencesException("Preference key must not be null.");
		}
		write(key, value);
	}

	public void setStringPreference(String key, String value) throws PreferencesException {
		set(key, value);
	}

	public void setIntPreference(String key, int value) throws PreferencesException {
		set(key, value);
	}

	public void setLongPreference(String key, long value) throws PreferencesException {
		set(key, value);
	}

	public void setFloatPreference(String key, float value) throws PreferencesException {
		set(key, value);
	}

	public void setBooleanPreference(String key, boolean value) throws PreferencesException {
		set(key, value);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + mShared.getAll();
	}
}
