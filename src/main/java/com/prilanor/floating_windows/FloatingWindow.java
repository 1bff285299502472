/*
 * Keeps one overlay view attached to the application's window manager, drawn above other apps. A
 * subclass supplies the view, the application and the top activity, and init sets size and
 * position. showFloatingWindow then adds the view, asks for the overlay permission, or makes an
 * existing view visible again. Drags arrive through onMoveChange, which shifts the layout params;
 * dismiss detaches the view so the next show builds a fresh one.
 */
package com.prilanor.floating_windows;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.prilanor.floating_windows.utils.ChangeXY;
import com.prilanor.floating_windows.utils.FloatingOnTouchListener;

public abstract class FloatingWindow implements ChangeXY {
    protected View mView;
    /**
     * Set only after addView returns, so the catch in showFloatingWindow can tell whether the view
     * really got attached.
     */
    boolean isAdd = false;
    boolean isHide = false;
    WindowManager mWindowManager;
    WindowManager.LayoutParams mLayoutParams;

    int mX = 0;
    int mY = 0;
    int mWidth;
    int mHeight;
    public static final int FLOATING_CODE = 9998;

    /**
     * Call before showFloatingWindow: these values reach the layout params only when the view is
     * first created, so later calls don't move a window that is already shown.
     */
    public void init(int mWidth, int mHeight, int mX, int mY) {
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        this.mX = mX;
        this.mY = mY;
    }

    public View getAddView() {
        return mView;
    }

    protected abstract View getView();

    public abstract Activity getTopActivity();

    public abstract Application getApplication();

    public void dismiss() {
        if (mView != null) {
            mWindowManager.removeView(mView);
            mView = null;
            isAdd = false;
        }
    }

    /**
     * Unlike dismiss, the view stays attached and only stops drawing, so reShow can restore it.
     */
    public void hide() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
    }

    public void reShow() {
        if (mView != null) {
            mView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示Window浮窗
     */
    public void showFloatingWindow() {
        try {
            if (mView == null) {
                // Without the permission no view is created; the settings screen opens and
                // showFloatingWindow must be called again afterwards.
                if (Settings.canDrawOverlays(getApplication())) {
                    mWindowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
                    mLayoutParams = new WindowManager.LayoutParams();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else {
                        mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    }
                    // The window takes no key focus, and touches outside its bounds go on to the
                    // windows behind it.
                    mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    mLayoutParams.format = PixelFormat.TRANSPARENT;
                    mLayoutParams.width = mWidth;
                    mLayoutParams.height = mHeight;
                    mLayoutParams.x = mX;
                    mLayoutParams.y = mY;
                    mView = getView();

                    // If getView returns null, nothing is added and the next call tries again.
                    if (mView != null) {
                        if (canDrag()) {
                            // This instance goes to the listener as its ChangeXY, so drags come
                            // back into onMoveChange.
                            mView.setOnTouchListener(new FloatingOnTouchListener(this));
                        }
                        mWindowManager.addView(mView, mLayoutParams);
                        isAdd = true;
                    }
                } else {
                    startOverlayPermission(getTopActivity());
                }
            } else {
                reShow();
            }
        } catch (Exception e) {
            // Any failure is logged; if addView did not complete, isAdd stays false and the view
            // is cleared so a later call can try again.
            e.printStackTrace();
            if (!isAdd) {
                mView = null;
            }
        }

    }

    @Override
    public void onMoveChange(int lastX, int lastY) {
        if (mLayoutParams != null) {
            mLayoutParams.x += lastX;
            mLayoutParams.y += lastY;
        }
        if (mWindowManager != null) {
            mWindowManager.updateViewLayout(mView, mLayoutParams);
        }
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public void update() {
        if (isMainThread()) {
            if (mWindowManager != null) {
                mWindowManager.updateViewLayout(mView, mLayoutParams);
            }
        } else {
            // The layout change runs on the main thread, so a call from any other thread is posted
            // there.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mWindowManager != null) {
                        mWindowManager.updateViewLayout(mView, mLayoutParams);
                    }
                }
            });
        }
    }

    public static void startOverlayPermission(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setAction("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            // The package URI opens this app's own overlay setting, and the result returns under
            // FLOATING_CODE.
            intent.setData(Uri.parse("package:" + activity.getApplicationInfo().packageName));
            activity.startActivityForResult(intent, FLOATING_CODE);
        }
    }

    /**
     * Subclasses return false to leave the window fixed, since no touch listener is then attached.
     */
    public boolean canDrag() {
        return true;
    }
}
