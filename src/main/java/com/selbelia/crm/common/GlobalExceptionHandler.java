/*
 * Installs a process-wide uncaught-exception handler that absorbs one specific native-library load
 * failure and hands every other crash to the handler that was the default before it.
 * registerExceptionHandler starts a thread that waits one second and then installs a new instance,
 * which captures the then-current default as its fallback. When an UnsatisfiedLinkError mentions
 * libyuv.so, a counter in shared preferences is increased; on the main thread the process is then
 * killed, and on other threads the error is just swallowed. AppKillHandler is a separate handler
 * that forwards only main-thread crashes to the previous default and lets background-thread
 * crashes pass without ending the app.
 */
package com.selbelia.crm.common;

import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;

/**
 *  全局异常处理
 */
public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public GlobalExceptionHandler() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Log.e("GlobalExceptionHandler", "GlobalExceptionHandler init" + " current exception handler:" + mDefaultHandler);
    }

    public static void registerExceptionHandler() {
        new CrashHandlerDaemon().start();
    }

    public void setDefaultHandler(Thread.UncaughtExceptionHandler handler) {
        this.mDefaultHandler = handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A null thread or throwable is ignored, reaching neither this handler's logic nor the
        // fallback.
        if (thread != null && throwable != null) {
            Log.e("GlobalExceptionHandler", "catch uncaughtException", throwable);
            if (!handleException(thread, throwable)) {
                mDefaultHandler.uncaughtException(thread, throwable);
            }
        }
    }

    private boolean handleException(Thread thread, Throwable throwable) {
        if (throwable instanceof UnsatisfiedLinkError) {
            String msg = throwable.getMessage();
            if (!TextUtils.isEmpty(msg) && msg.contains("libyuv.so")) {
                Log.w("GlobalCrashHandler", "" + Thread.currentThread() + "handleException " + "UnsatisfiedLinkError libyuv.so not fund");
               int i= SPUtils.getInstance().getInt("UnsatisfiedLinkError", 0 );
               // The true flag makes SPUtils commit synchronously, so the count is on disk before
               // the process may be killed just below.
               SPUtils.getInstance().put("UnsatisfiedLinkError",i+1,true);

                // uncaughtException runs on the crashing thread, so this tests whether the failure
                // came from the main thread.
                if (isMainThread()) {
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
                // Returning true keeps the fallback handler from seeing this error.
                return true;
            }
        }
        return false;
    }

    private static class CrashHandlerDaemon extends Thread {
        @Override
        public void run() {
            // Whatever default handler is installed when the second ends becomes the fallback
            // captured by the new instance.
            SystemClock.sleep(1000);
            Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler());
        }
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static class AppKillHandler implements Thread.UncaughtExceptionHandler {
        Thread.UncaughtExceptionHandler systemExceptionHandler;

        /**
         * Package-private; register() is the way to install it from outside.
         */
        AppKillHandler() {
            systemExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            System.out.println("hltest AppKillHandler " + systemExceptionHandler);
        }

        public static void register() {
// 设置默认的异常处理实例
            Thread.setDefaultUncaughtExceptionHandler(new AppKillHandler());
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
//记录错误信息，结束主线程；异步线程异常被捕获，app继续运行
            System.out.println("hltest thread:" + thread + "ex:" + ex.getMessage());
            if (isMainThread()) {
                // Background-thread crashes are only printed, so that thread ends but the process
                // keeps running.
                systemExceptionHandler.uncaughtException(thread, ex);
            }
        }
    }
}
