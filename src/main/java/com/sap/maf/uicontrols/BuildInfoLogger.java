package com.sap.maf.uicontrols;

import android.util.Log;

import com.sap.smp.client.version.mafuicomponents.ComponentVersion;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class outputs version information on the console.
 * Logging happens once during the application end-to-end.
 *
 */
public final class BuildInfoLogger {
	/**
	 * Atomic boolean flag used to check if build info was already logged or not.
	 */
	private static AtomicBoolean buildInfoLogged = new AtomicBoolean(false);
	
	/**
	 * Logs build information once for the entire application life. Subsequent calls will cause
	 * no changes.
	 */
	public static void logBuildInfoOnce() {
		// since access to compareAndSet is atomic, only one thread can log the build info
		if (buildInfoLogged.compareAndSet(false, true)) {
			// compareAndSet flips the flag before logging, so concurrent callers never log twice.
			// If getAllInfo throws, the flag stays set and logging is not retried.
			String buildInfo = ComponentVersion.getAllInfo();
			Log.i("com.sap.maf.uicontrols.uicomponents", buildInfo);			
		}
	}
}
