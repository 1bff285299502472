package com.selvovel.android.library.common.utils;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks on strings.
 */
public class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * True for an http or https address, such as "http://127.0.0.1:8089/".
     */
    public static boolean isURL(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://"))
                && Patterns.WEB_URL.matcher(text).matches();
    }
}
