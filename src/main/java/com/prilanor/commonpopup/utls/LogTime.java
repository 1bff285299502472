/*
 * Reports the class, method and line of a frame taken from the current thread's stack trace.
 */
package com.prilanor.commonpopup.utls;

public class LogTime {
    private static long TIME = 0L;
    private static final String TAG = "LogTime";
    public static void log(final Object obj) {
    }

    public static void ct() {
    }

    public static void t() {
    }

    public static String className(){
        // Index 4 counts from the top of the stack, so the reported frame depends on the call
        // depth above this method; wrapping these calls in another helper shifts it.
        return Thread.currentThread().getStackTrace()[4].getClassName();
    }
     public static String info() {
        return "类名:" + Thread.currentThread().getStackTrace()[4].getClassName()+" 方法名:" + Thread.currentThread().getStackTrace()[4].getMethodName()+" 行数:" + Thread.currentThread().getStackTrace()[4].getLineNumber();
    }
}
