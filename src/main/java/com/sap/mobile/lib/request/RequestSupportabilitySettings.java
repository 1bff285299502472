package com.sap.mobile.lib.request;

import android.content.Context;

/**
 * Process-wide switch: DBWrapper checks it on every log call to choose between ILogger and
 * ClientLogger.
 */
public class RequestSupportabilitySettings {
	private static RequestSupportabilitySettings inst = null;
	private boolean use_new_library;
	private Context ctx;

	/**
	 * private constructor, to prevent instantiation of this singleton
	 */
	private RequestSupportabilitySettings() {
		use_new_library = false;
		ctx = null;
	}

	/**
	 * Returns singleton instance of configurator
	 * 
	 * @return singleton instance of configurator
	 */
	public static RequestSupportabilitySettings getInstance() {
		if (inst == null) {
			inst = new RequestSupportabilitySettings();
		}
		return inst;
	}

	/**
	 * 
	 * @return true if new supportability library is used, false otherwise
	 */
	public boolean isUsingSupportability() {
		return use_new_library;
	}

	/**
	 * Use the new supportability solution. If this shall not be used, use false as parameter. If the new library should be used, also set a valid application context. This context will be used by the new
	 * supportability library.
	 * 
	 * @param newLibrary
	 *            true will use new supportability library, false unsets this.
	 * @param context
	 *            valid android application context, in case the new supportability lbirary is used, otherwise can be null
	 */
	public void useSupportability(final boolean newLibrary, final Context context) {
		// A context is required only when enabling.
		if (newLibrary && context == null) {
			throw new IllegalArgumentException("Context cannot be null in case new supportability library is used.");
		}
		// Disabling also replaces the stored context, with null if null is passed.
		use_new_library = newLibrary;
		ctx = context;
	}

	/**
	 * 
	 * @return context set by user for new supportability library
	 */
	public Context getApplicationContext() {
		return ctx;
	}
}
