/*
 * Static wrappers around android.util.Log for four levels, all writing under one shared tag so the
 * project's messages can be filtered together.
 */
package com.elvedor.qutils.Log;

import android.util.Log;

/**
 * @ClassName: LogTools
 * @Description: 打印日志工具类
 */
public class LogTools {


    private static final String TAG = "devlog";

    public static void d(String value) {

        Log.d(TAG, value);
    }

    public static void e(String value) {

        Log.e(TAG, value);
    }

    public static void w(String value) {

        Log.w(TAG, value);
    }

    public static void i(String value) {

        Log.i(TAG, value);
    }

}
