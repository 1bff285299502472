package com.selbelia.crm.common.utils;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

/**
 * Starts screens of other apps for the app's screens.
 */
public class ActivityStartUtils {

    /** Opens the dialer with the number filled in; the user places the call. */
    public static void callPhone(FragmentActivity activity, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }
}
