/*
 * Stand-in for the EasyPermissions library as relocated into the SDK (com.selvovel.support): the
 * permission check the SDK makes.
 */
package com.selvovel.support.easypermissions;

import android.content.Context;
import android.content.pm.PackageManager;

public class EasyPermissions {

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
