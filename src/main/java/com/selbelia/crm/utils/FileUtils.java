/*
 * Resolves a cache directory path: the canonical path of the app's external cache directory when
 * it exists, otherwise a package-named folder under the external storage root.
 */
package com.selbelia.crm.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.IOException;

public class FileUtils {

    /**
     * app cache dir
     *
     * @param context context
     * @return dir path
     */
    public static String getAppCacheDir(Context context) {
        String cacheDir = null;
        try {
            if (context.getExternalCacheDir() != null) {
                cacheDir = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached when there is no external cache dir or its canonical path failed; for example,
        // package a.b yields the storage root plus "/a.b".
        if (TextUtils.isEmpty(cacheDir)) {
            cacheDir = Environment.getExternalStorageDirectory()
                    + "/" + context.getPackageName();
        }

        return cacheDir;
    }
}
