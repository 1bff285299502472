package com.selvovel.glass3.platform.utils;

import android.os.Environment;

/**
 * Folders the SDK keeps on external storage: the USB lock of the R10 glasses, their crash logs, and
 * the firmware images for the G26.
 */
public class Constacts {
    private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/SelvoVel";
    public static final String EXTERNAL_DIR_R10_PRIVATE = ROOT + "/R10/private";
    public static final String EXTERNAL_DIR_R10_CRASH = ROOT + "/R10/crash";
    public static final String EXTERNAL_DIR_G26_IMAGE = ROOT + "/G26/image";
}
