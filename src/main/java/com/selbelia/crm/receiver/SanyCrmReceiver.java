/*
 * Handles push-library callbacks: an alias failure sets the alias again from the stored user name,
 * and each custom message becomes a system notification, with an optional badge count, sound,
 * vibration and calls to registered listeners. processCustomMessage reads a type from the
 * message's extras, and that type decides whether listeners get order numbers and the method stops
 * early, whether a grab-order prompt plays, and which activity the notification opens. Listeners
 * live in a static list shared by every receiver instance and are added and removed through the
 * static methods. Any exception during message handling is caught and logged, so a bad field drops
 * only that message.
 */
package com.selbelia.crm.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.prilanor.commonpopup.data.DateTimeDealUtils;
import com.prilanor.commonpopup.utls.LogTime;
import com.selbelia.crm.R;
import com.selbelia.crm.common.MessageTypeActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.gorder.activity.GrabbingOrderListActivity;
import com.selbelia.crm.index.activity.BpmApproveActivity;
import com.selbelia.crm.login.LoginNewActivity;
import com.selbelia.crm.order.activity.NewServiceOrderActivity;
import com.selbelia.crm.receiver.interf.INotificationReceiver;
import com.selbelia.crm.transparentService.utils.OrderStatusUtils;
import com.selbelia.crm.workorder.utils.SpeakUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.leolin.shortcutbadger.ShortcutBadger;

/***
 * 定制对消息接收自定义处理
 *
 */
public class SanyCrmReceiver extends JPushMessageReceiver {
    /**
     * Static, so listeners registered from any screen are reached by whichever receiver instance
     * the push library creates; each entry stays referenced until it is removed.
     */
    private static List<INotificationReceiver> mINotificationReceiver = new ArrayList<>();

    /**
     * Adds a listener only once, because contains uses equals; a second add of the same listener
     * is ignored, so it is notified once per message.
     */
    public static void addNotificationReceiver(INotificationReceiver iNetWorkChange) {
        if (!mINotificationReceiver.contains(iNetWorkChange))
            mINotificationReceiver.add(iNetWorkChange);
    }

    /**
     * Removing a listener that was never added does nothing; a caller that adds a listener must
     * remove it to stop notices and release the reference.
     */
    public static void removeNotificationReceiver(INotificationReceiver iNetWorkChange) {
        if (mINotificationReceiver.contains(iNetWorkChange))
            mINotificationReceiver.remove(iNetWorkChange);
    }

    private static final String TAG = "JPush";

    /**
     * 1:抢单、2：预解析、3：退车申请、SRVORD91 SRVORD92 SRVORD70 SRVORD95 不显示通知
     */
    public static final String SRV_ORD91 = "SRVORD91";
    public static final String SRV_ORD92 = "SRVORD92";
    public static final String SRV_ORD70 = "SRVORD70";
    public static final String SRV_ORD95 = "SRVORD95";

    /**
     * Q_ORDER and S_ORDER select the grab-order prompt, and C_ORDER forwards a preOrderId to the
     * listeners.
     */
    public static final String Q_ORDER = "1";//抢修
    public static final String GP_ORDER = "GP";//估计人员
    public static final String S_ORDER = "2";//售前
    public static final String C_ORDER = "3";//退车申请
    public static final String CC_ORDER = "9";//配件订单
    public static final String UPKEEP_ORDER = "102";//点检OR保养
    public static final String UPKEEP_CHECK_ORDER = "103";//保养工时申请
    public static final String OFFLINE = "OFFLINE";

    public static final String TT_ORDER = "4"; //乘车申请


    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        //tag增删查改的操作会在此方法中回调结果。
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // On any of the three listed error codes the alias is set again from the name stored under
        // "OUser", with 1111 as the sequence number; other codes are left alone.
        super.onAliasOperatorResult(context, jPushMessage);
        //别名操作出错时重新设置别名。
        if (jPushMessage.getErrorCode() == 6014 ||
                jPushMessage.getErrorCode() == 6002 ||
                jPushMessage.getErrorCode() == 6022) {
            SharedPreferences preferences = SanyCrmApplication.getInstance().getSharedPreferences("user_name", Context.MODE_PRIVATE);
            if (preferences != null) {
                String userName = preferences.getString("OUser", "");
                JPushInterface.setAlias(SanyCrmApplication.getInstance(), 1111, userName);
            }
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        //通知到达时返回该回调
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        //自定义消息会回调此方法。
        super.onMessage(context, customMessage);
        // Only custom messages build a notification here; the notification callbacks only defer to
        // the library.
        processCustomMessage(context, customMessage);
    }

    @Override
    public void onRegister(Context context, String registerId) {
        LogTime.log(registerId);
        super.onRegister(context, registerId);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
    }

    /**
     * A fixed id, so each new notification replaces the previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID = 0x3e8; //通知栏

    private void processCustomMessage(Context context, CustomMessage message) {
        try {
            String title = message.title;
            String messageStr = message.message;
            String contentType = message.contentType;
            String richPushExtr = message.appId;
            String extras = message.extra;
            HashMap<String, String> jsMap = new HashMap<>();
            // An empty title falls back to the app name, and the notification is still shown.
            if (title.length() == 0) {
                title = context.getString(R.string.app_name);
            }
            Notification.Builder builder;
            // From Android O a channel is required; creating it for every message adds no
            // duplicate, because a channel with an existing id is kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                String channelId = "jpush_channel_id";
                String channelName = "jpush_channel_name";
                NotificationChannel channel = new NotificationChannel(channelId, channelName,
                        NotificationManager.IMPORTANCE_HIGH);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
                builder = new Notification.Builder(context, channelId);
                builder.setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis())
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setContentTitle(title).setContentText(messageStr).setAutoCancel(true);
            } else {
                builder = new Notification.Builder(context);
                builder.setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis())
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setContentTitle(title).setContentText(messageStr).setAutoCancel(true);
            }

            // Stays empty when extras are null or empty, and then every type-specific step below
            // is skipped.
            String type = "";
            if (extras != null && extras.length() > 0) {
                Map maps = CommonUtils.jsToMap(extras);
                type = maps.containsKey("type") ? CommonUtils.To_String(maps.get("type")) : "";
                // A missing count becomes 0, and a non-numeric count throws, so the catch drops
                // the message. The count sets the badge only for type "BPM" on manufacturers other
                // than the excluded one.
                int count = maps.containsKey("count") ? Integer.valueOf(CommonUtils.To_String(maps.get("count"))) : 0;
                //支持三星华为的小红点
                if (type.equals("BPM") && !Build.MANUFACTURER.equalsIgnoreCase("xiaomi"))
                    ShortcutBadger.applyCount(context, count);
                // The four SRVORD types never post a notification: listeners get the digits from
                // the message text and the method returns, even when no digits are found.
                if ((SRV_ORD91.equals(type) || SRV_ORD92.equals(type) ||
                        SRV_ORD70.equals(type) || SRV_ORD95.equals(type)) && mINotificationReceiver != null) {
                    // Each non-digit becomes a space and the ends are trimmed, so "Order 12345
                    // done" yields "12345" and "A1B2" yields "1 2".
                    Pattern pattern = Pattern.compile("[^0-9]");
                    Matcher matcher = pattern.matcher(messageStr);
                    String str = matcher.replaceAll(" ").trim();
                    if (!TextUtils.isEmpty(str)) {
                        for (INotificationReceiver iNotificationReceiver : mINotificationReceiver) {
                            iNotificationReceiver.notice(type, str);
                        }
                    }
                    return;
                }
                // 只有抢单和预解析消息走抢单提醒
                if (SanyCrmApplication.isShowGrabbingOrder && (Q_ORDER.equals(type) || S_ORDER.equals(type))) {
                    // The prompt runs only while isShowGrabbingOrder is set; otherwise types 1 and
                    // 2 fall through to a plain notification that opens GrabbingOrderListActivity.
                    Map map = CommonUtils.jsToMap(extras);

                    if (Q_ORDER.equals(type)) {
                        if (map.containsKey("expireTime")) {
                            String expireTime = (String) map.get("expireTime");
                            Date expireDate = new Date();
                            // expireTime is read as milliseconds since the epoch. When compareDate
                            // of now against that time gives zero or less, the method returns with
                            // no sound and no notification.
                            expireDate.setTime(Long.valueOf(expireTime));
                            if (DateTimeDealUtils.compareDate(false, TimeUnit.SECONDS, Calendar.getInstance().getTime(), expireDate) <= 0)
                                return;
                        }
                    }

                    // Defaults to "ZV02" for type 1 and "ZV04" for type 2 unless the extras carry
                    // callServiceType; the value only picks the description sent to listeners.
                    String callServiceType = Q_ORDER.equals(type) ? "ZV02" : "ZV04";
                    if (map.containsKey("callServiceType")) {
                        callServiceType = (String) map.get("callServiceType");
                    }

                    // Without preOrderId nothing more happens: no vibration, sound, listener call
                    // or notification.
                    if (map == null || !map.containsKey("preOrderId")) {
                        return;
                    }
                    SpeakUtils.addVibrator();
                    // After a vibration, type 1 plays new_order and type 2 plays new_order_b.
                    SpeakUtils.speakText(Q_ORDER.equals(type) ? R.raw.new_order : R.raw.new_order_b);

                    String deviceName = (String) map.get("deviceName");

                    // Listeners get the type and "<description>:<deviceName>"; a missing
                    // deviceName shows up as the text "null".
                    sendMsg(type, OrderStatusUtils.getOrderTypeDesByType(callServiceType) + ":" + deviceName);
                } else {
                    // Type 3 sends only its preOrderId to listeners, then still posts a
                    // notification that opens MessageTypeActivity.
                    if (C_ORDER.equals(type)) {
                        Map map = CommonUtils.jsToMap(extras);
                        if (map != null && map.containsKey("preOrderId")) {
                            sendMsg(type, (String) map.get("preOrderId"));
                        }
                    }
                }

            }


            // Reached for every type but the four SRVORD ones, an expired grab order and a prompted
            // order without preOrderId; an empty type (no extras) opens MessageTypeActivity.
            Intent intent = new Intent();
            if (type.equals("BPM")) {
                intent.setClass(context, BpmApproveActivity.class);
            } else if (type.equals("SERP")) {//预解析消息
                intent.setClass(context, NewServiceOrderActivity.class);
            } else if (SRV_ORD91.equals(type) ||
                    SRV_ORD92.equals(type) ||
                    SRV_ORD70.equals(type) ||
                    SRV_ORD95.equals(type)) {//预解析消息
                intent.setClass(context, NewServiceOrderActivity.class);
            } else if ("SELVOVEL".equalsIgnoreCase(type)) {
                // "SELVOVEL", in any case, opens LoginNewActivity at once. NEW_TASK is needed to
                // start an activity from a receiver context, and the notification is still posted.
                intent.setClass(context, LoginNewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Log.i(TAG, "processCustomMessage: start loginNewActivity");
                context.startActivity(intent);
            } else if (type.equals(S_ORDER) ||
                    type.equals(Q_ORDER)/*1：抢单、2：预解析*/) {//预解析消息
                intent.setClass(context, GrabbingOrderListActivity.class);
            } else {
                intent.setClass(context, MessageTypeActivity.class);
            }
            // The intent carries only a target class, so the activity that opens gets no data from
            // the message.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context, 0, intent, 0);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            manager.notify(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            // Any failure, including a null title or message text, is logged and the message is
            // dropped; nothing is rethrown to the library.
            e.printStackTrace();
            LogTool.e("processCustomMessage  " + e);
        }
    }


    /**
     * Passes the tag and text to each registered listener in the order they were added; with no
     * listeners it does nothing.
     */
    public void sendMsg(String tag, String s) {
        for (INotificationReceiver iNotificationReceiver : mINotificationReceiver) {
            iNotificationReceiver.notice(tag, s);
        }
    }
}
