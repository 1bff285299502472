package com.selbelia.glcrm.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Edits to one preferences file, written together by apply().
 */
public class SharedPrefUtil {
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public SharedPrefUtil(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public SharedPreferences.Editor putString(String key, String value) {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor.putString(key, value);
    }

    public void apply() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }
}
