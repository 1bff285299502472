/*
 * Runtime permission helper: hasPermission checks each permission, requests all missing ones in
 * one call with REQUEST_PERMISSION_CODE and returns false. The activity must forward its
 * onRequestPermissionsResult here so that denied permissions are asked for again. Retries are
 * capped by a static counter shared by every caller.
 */
package com.selbelia.crm.transparentService.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    public static final int REQUEST_PERMISSION_CODE = 7777;
    /**
     * Only incremented, never reset, so after five re-requests in the process no activity gets
     * further retries.
     */
    private static volatile int count = 0;
    private static final int COUNT = 5;

    public static boolean hasPermission(Activity activity, String[] permissions) {
        // Below API 23 permissions are granted at install, so true is returned without any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            for (String permission : permissions) {

                int result = activity.checkSelfPermission(permission);
                boolean per = (result == PackageManager.PERMISSION_GRANTED);
                if (per != true) {
                    list.add(permission);
                }
            }
            if (list.size() > 0) {
                activity.requestPermissions(list.toArray(new String[list.size()]), REQUEST_PERMISSION_CODE);
                return false;
            }

        }
        return true;
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            int size = grantResults.length;
            List<String> list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    list.add(permissions[i]);
                }
            }
            if (list.size() > 0 && count < COUNT) {
                count++;
                hasPermission(activity, list.toArray(new String[list.size()]));
            }
        }
    }

}
