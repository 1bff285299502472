package com.selvovel.glass3.library;

import android.content.Context;

/**
 * The application context the SDK was initialised with (SelvoVelGlass3SDK.init); null after
 * destroy.
 */
public class GodApplicationHolder {
    public static Context sContext;
}
