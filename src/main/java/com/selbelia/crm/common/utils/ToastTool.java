/*
 * Shows messages in one shared custom toast whose text sits in the dialog_customtoast layout.
 * Every show overload ends in showToast, which runs the display directly on the main thread or
 * posts it there through the RxAndroid main-thread scheduler; _showToast then resets gravity,
 * duration and text on the single instance before showing it, so a new message reuses the same
 * toast.
 */
package com.selbelia.crm.common.utils;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.selbelia.crm.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ToastTool {

    /**
     * Created lazily from the application context; volatile together with the double null check in
     * getInstance lets only one instance be built.
     */
    public static volatile CustomToast instance;

    public static CustomToast getInstance() {
        if (instance == null) {
            synchronized(ToastTool.class) {
                if (instance == null) {
                    instance = new CustomToast(Utils.getApp());
                }
            }
        }
        return instance;
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void showLongBigToast(Context context, String s) {
        showToast(s, Toast.LENGTH_LONG);
    }

    public static void showShortBigToast(Context context, String s) {
        showToast(s, Toast.LENGTH_SHORT);
    }

    /**
     * The int overloads turn a string resource id into text through the application, then take the
     * same path as the String ones.
     */
    public static void showShortBigToast(Context context, int nMsg) {
        showShortBigToast(Utils.getApp().getString(nMsg));
    }

    public static void showLongBigToast(Context context, int nMsg) {
        showLongBigToast(Utils.getApp().getString(nMsg));
    }

    public static void showLongBigToast(String s) {
        showToast(s, Toast.LENGTH_LONG);
    }

    public static void showShortBigToast(String s) {
        showToast(s, Toast.LENGTH_SHORT);
    }

    public static void showShortBigToast(int nMsg) {
        showShortBigToast(Utils.getApp().getString(nMsg));
    }

    public static void showLongBigToast(int nMsg) {
        showLongBigToast(Utils.getApp().getString(nMsg));
    }

    public static void showToast(String message, int time) {
        if (isMainThread()){
            _showToast(message,time);
        }else {
            // Toast views must be used on the main thread, so calls from other threads are posted
            // there instead of shown directly.
            AndroidSchedulers.mainThread().scheduleDirect(()->{
                _showToast(message,time);
            });
        }
    }
    public static void _showToast(String message, int time) {

        CustomToast ctoast = getInstance();
        // Centered, with a vertical offset of 30 pixels.
        ctoast.setGravity(Gravity.CENTER, 0, 30);
        ctoast.setDuration(time);
        ctoast.setText(message);
        ctoast.show();
    }

    private static class CustomToast extends Toast {
        private final TextView message;

        public CustomToast(Context context) {
            super(context);

            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.dialog_customtoast, null);
            message = (TextView) layout.findViewById(R.id.message);

            setView(layout);
        }

        @Override
        public void setText(CharSequence s) {
            message.setText(s);
        }

        @Override
        public void setDuration(int duration) {
            super.setDuration(duration);
        }

        @Override
        public void setView(View view) {
            super.setView(view);
        }
    }
}
