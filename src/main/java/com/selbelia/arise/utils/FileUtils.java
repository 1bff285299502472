/*
 * String helpers for file names: building a unique upload name and pulling the name or extension
 * out of a URL.
 */
package com.selbelia.arise.utils;

import android.text.TextUtils;

public class FileUtils {

    /**
     * Inserts the token and the current time in millis before the extension. For example,
     * "report.pdf" with token "abc" gives "report_abc_<millis>.pdf". A name with no dot gives
     * null.
     */
    public static String getRemoteFileName(String token, String name) {
        if (name == null || name.length() <= 0) {
            return null;
        }
        int index = name.lastIndexOf(".");
        if (index <= -1 || index >= name.length()) {
            return null;
        }
        String head = name.substring(0, index);
        long timeStamp = System.currentTimeMillis();
        return head + "_" + token + "_" + timeStamp + "." + name.substring(index + 1);
    }

    public static String getFileNameFromURL(String remoteUrl) {
        if (TextUtils.isEmpty(remoteUrl)) {
            return "";
        }
        int index = remoteUrl.lastIndexOf("/");
        // No slash, or a slash only at position 0, gives ""; "h/a/c.png" gives "c.png".
        if (index <= 0) {
            return "";
        }
        return remoteUrl.substring(index + 1);
    }

    public static String getFileType(String remoteUrl) {
        if (TextUtils.isEmpty(remoteUrl)) {
            return "";
        }
        int index = remoteUrl.lastIndexOf(".");
        if (index <= 0) {
            return "";
        }
        return remoteUrl.substring(index + 1);
    }

}
