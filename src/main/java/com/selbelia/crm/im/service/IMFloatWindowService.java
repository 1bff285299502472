package com.selbelia.crm.im.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.selbelia.crm.transparentService.ui.model.ServiceOrder;
import com.selbelia.crm.transparentService.ui.model.ServiceOverviewModel;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * The chat of the service order at hand: its customer (mTargetId once known), order and phone, and
 * a floating button over other screens that shows the unread count and opens the chat.
 */
public class IMFloatWindowService extends Service {
    public static String mTargetId;
    public static String mSYB;
    public static String mNowOrderId;
    public static String mNowPhone;
    public static String mOrderStatus;
    public static String mOrderType;
    public static String mDeviceId;

    private final IBinder binder = new LocalBinder();
    private WindowManager windowManager;
    private TextView floatView;
    private boolean added;

    public class LocalBinder extends Binder {
        public IMFloatWindowService getService() {
            return IMFloatWindowService.this;
        }
    }

    public static void bindService(Context context, ServiceConnection connection) {
        context.bindService(new Intent(context, IMFloatWindowService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public static void unBindService(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }

    public static void setServiceOrderModel(ServiceOrder order) {
        if (order != null) {
            setOrder(order.getOrderId(), order.getOrderType(), order.getOrderStatus(), order.getDeviceId(), order.getReporterTel());
        }
    }

    public static void setServiceOrderModel(ServiceOverviewModel model) {
        if (model != null) {
            mSYB = model.getSyb();
            setOrder(model.getOrderId(), model.getOrderType(), model.getOrderStatus(), model.getDeviceId(), model.getReporterTel());
        }
    }

    private static void setOrder(String orderId, String orderType, String orderStatus, String deviceId, String phone) {
        if (orderId != null && !orderId.equals(mNowOrderId)) {
            mTargetId = null;
        }
        mNowOrderId = orderId;
        mOrderType = orderType;
        mOrderStatus = orderStatus;
        mDeviceId = deviceId;
        mNowPhone = phone;
    }

    /** The order's chat is over. */
    public static void setNull() {
        mTargetId = null;
        mSYB = null;
        mNowOrderId = null;
        mNowPhone = null;
        mOrderStatus = null;
        mOrderType = null;
        mDeviceId = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatView = new TextView(this);
        floatView.setBackgroundColor(0xFF1E5BA8);
        floatView.setTextColor(0xFFFFFFFF);
        floatView.setPadding(24, 16, 24, 16);
        update(0);
        floatView.setOnClickListener(v -> RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, mTargetId, "对话页面"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Shows the button while an order's customer can be chatted with (and windows may be drawn over others). */
    public void showFloatingWindow() {
        if (mTargetId == null || mTargetId.isEmpty() || !Settings.canDrawOverlays(this)) {
            return;
        }
        if (!added) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            windowManager.addView(floatView, params);
            added = true;
        }
        floatView.setVisibility(TextView.VISIBLE);
    }

    public void hideFloatingWindow() {
        floatView.setVisibility(TextView.GONE);
    }

    public void removeFloatingWindow() {
        if (added) {
            windowManager.removeView(floatView);
            added = false;
        }
    }

    /** Shows the customer's unread message count. */
    public void update(int unreadCount) {
        floatView.setText(unreadCount > 0 ? "消息 " + unreadCount : "消息");
    }
}
