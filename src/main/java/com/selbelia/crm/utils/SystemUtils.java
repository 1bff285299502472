package com.selbelia.crm.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Build facts of the installed app.
 */
public class SystemUtils {

    /** Whether the installed package is a debuggable build. */
    public static boolean isApkInDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
