/*
 * Stand-in for RongCloud IMKit's PermissionCheckUtil.
 */
package io.rong.imkit.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class PermissionCheckUtil {
    public static boolean checkPermissions(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void showRequestPermissionFailedAlter(Context context, String[] permissions, int[] grantResults) {
        Toast.makeText(context, "permission denied", Toast.LENGTH_SHORT).show();
    }
}
