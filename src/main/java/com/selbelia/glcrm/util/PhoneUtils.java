package com.selbelia.glcrm.util;

import android.content.Context;

public class PhoneUtils {
    /** A phone number with its middle four digits as stars. */
    public static String hidePhoneNum(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static int getScreenRelatedWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
