package com.selbelia.crm.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts other apps' screens for the app's own ones.
 */
public class ActivityStartUtils {

    /** Opens the dialer with the number filled in; the user places the call. */
    public static void callPhone(Activity activity, String phone) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + CommonUtils.To_String(phone))));
    }
}
