/*
 * Stand-in for the SAP Mobile Place configuration library (com.sap.smp.client.mobileplace), which is
 * not published anywhere this build can fetch. Written from the calls of ConfigurationController and the
 * logon code.
 * Finds a string resource of the app by name.
 */
package com.sap.smp.client.mobileplace;

import android.content.Context;

final class ResourceIdResolver {
    private ResourceIdResolver() {
    }

    /** The id of the app's string resource with that name, or 0 when there is none. */
    static int getResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
