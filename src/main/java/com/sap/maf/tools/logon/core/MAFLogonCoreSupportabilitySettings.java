package com.sap.maf.tools.logon.core;

import android.content.Context;

import com.sap.mobile.lib.request.RequestSupportabilitySettings;

/*
 * This class works as an encapsulation for Supportability tools to be used
 * in the MAF LOgon core.
 *
 * In case new supportability tools should not be used in conjunction to
 * the new tools, only {@link MAFLogger} should be used to provide some
 * logging. There will be no requests trace, remote logging and some
 * other supporting tools provided.
 *
 * In case new supporting tools SHOULD be used in the application - set this
 * to true. In case it should stay as the current, or mainly logging aspect
 * should be used - set this value to false (which is done by default).
 */
public class MAFLogonCoreSupportabilitySettings {
    private boolean use_new_library = false;
    private Context ctx = null;
    private static MAFLogonCoreSupportabilitySettings inst = null;

    private MAFLogonCoreSupportabilitySettings() {
        // no instantiations for singleton
    } ;

    /**
     * Lazily creates the single instance on the first call. Every later call returns that same
     * object.
     */
    public static MAFLogonCoreSupportabilitySettings getInstance() {
        return (inst != null) ? inst : (inst = new MAFLogonCoreSupportabilitySettings());
    }

    public boolean isUsingSupportability() {
        return use_new_library;
    }

    /**
     * The null check runs before any field changes, so a rejected call leaves this object and
     * RequestSupportabilitySettings unchanged. Passing false with a null context is allowed and
     * clears the stored context.
     */
    public void useSupportability(boolean val, Context appCtx) {
        if(val && appCtx == null)
            throw new IllegalArgumentException("Context cannot be null in case new supportability library is used.");
        this.use_new_library = val;
        this.ctx = appCtx;
        // Passes the same flag and context on, so request tracing follows the same setting as this
        // class.
        RequestSupportabilitySettings.getInstance().useSupportability(val, appCtx);
    }

    public Context getApplicationContext() {
        return ctx;
    }
}
