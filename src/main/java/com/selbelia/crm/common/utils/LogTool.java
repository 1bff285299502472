/*
 * Thin static wrappers over android.util.Log that write debug, error, warning and info messages
 * under the single tag "crmapp".
 */
package com.selbelia.crm.common.utils;

import android.util.Log;

public class LogTool {
    private final static String TAG = "crmapp";
    
    public static void d(String msg){
        Log.d(TAG, msg);
    }
    
    public static void e(String msg){
        Log.e(TAG, msg);
    }
    
    public static void w(String msg){
        Log.w(TAG, msg);
    }
    
    public static void i(String msg){
        Log.i(TAG, msg);
    }
}
