/*
 * Process-wide switch choosing between the older logger and the supportability library, kept in
 * step with the core module's matching setting.
 */
package com.sap.maf.tools.logon.logonui.api;

import android.content.Context;

import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;

public class MAFLogonUISupportabilitySettings {
	private boolean use_new_library = false;
	private Context ctx = null;

	private static MAFLogonUISupportabilitySettings inst = null;

	private MAFLogonUISupportabilitySettings() {

	}

	public static MAFLogonUISupportabilitySettings getInstance() {
		if (inst == null) {
			inst = new MAFLogonUISupportabilitySettings();
		}
		return inst;
	}

	public boolean isUsingSupportability() {
		return use_new_library;
	}

	/**
	 * @see {@link com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings#useSupportability(boolean, Context)}
	 */
	public void useSupportability(boolean use_new_library, Context ctx) {
		// A context is required only when enabling the library; disabling accepts null, and the
		// stored context is overwritten either way.
		if (use_new_library && ctx == null) {
			throw new IllegalArgumentException("Context cannot be null in case new supportability library is used.");
		}
		this.use_new_library = use_new_library;
		this.ctx = ctx;
		// Forwards the same choice so that core and UI logging use the same backend.
		MAFLogonCoreSupportabilitySettings.getInstance().useSupportability(use_new_library, ctx);
	}

	public Context getApplicationContext() {
		return ctx;
	}
}
