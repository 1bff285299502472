/*
 * Stand-in for RongCloud IMKit's TextViewUtils: a message's text as a spannable (no emoji here).
 */
package io.rong.imkit.utils;

import android.text.SpannableStringBuilder;

public class TextViewUtils {
    public interface RegularCallBack {
        void finish(SpannableStringBuilder spannableStringBuilder);
    }

    public static SpannableStringBuilder getSpannable(String content, RegularCallBack callBack) {
        return new SpannableStringBuilder(content == null ? "" : content);
    }
}
