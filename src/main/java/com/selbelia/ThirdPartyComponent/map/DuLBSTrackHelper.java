/*
 * Wraps the Baidu trace SDK client as a single shared instance that starts the trace service,
 * starts and stops point gathering, and polls the current position. The expected order is
 * getInstance, then init (which builds the client, Trace, notification and Handler), then
 * startTraceService, then startGather. The callbacks in mTraceListener set the service and gather
 * flags, register the screen/GPS receiver, and start the one-minute daemon check and the real-time
 * location loop, which share one Handler. A saved preference records whether gathering was last
 * requested, so a service restarted by the daemon resumes gathering only in that case. stopGather
 * and stopTraceService undo these steps, and clear releases the receiver, the loop and the custom
 * attribute listener.
 */
package com.selbelia.ThirdPartyComponent.map;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.LBSTraceService;
import com.baidu.trace.Trace;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.OnCustomAttributeListener;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.PushMessage;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.login.NetworkUtil;
import com.selbelia.crm.receiver.TrackReceiver;
import com.selbelia.crm.utils.PreferenceUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DuLBSTrackHelper {
    private static final String TAG = "DuLBSTrackHelper";
    /**
     * 默认打包间隔（秒）
     */
    private static final int DEFAULT_PACK_INTERVAL = 15;
    /**
     * 默认采集间隔（秒）
     */
    private static final int DEFAULT_GATHER_INTERVAL = 3;
    /**
     * Created lazily by either getInstance overload; both are synchronized on the class, so only
     * one instance is ever built.
     */
    private volatile static DuLBSTrackHelper instance;
    private LBSTraceClient mTraceClient;
    /**
     * 轨迹服务
     */
    private Trace mTrace;
    /**
     * 轨迹服务ID
     */
    public static long TRACE_SERVICE_ID = 0L;
    /**
     * 轨迹服务是否开启
     */
    private boolean isTrackServiceStart = false;
    /**
     * 是否采集轨迹
     */
    private boolean isTraceGatherStart = false;
    /**
     * 追踪监听器
     */
    private OnTraceListener mTraceListener = new OnTraceListener() {
        /**
         * 开启轨迹服务回调接口（arg0 : 消息编码，arg1 : 消息内容，详情查看类参考）
         */
        @Override
        public void onStartTraceCallback(int status, String message) {
            // Status 0, or any code of 10003 or higher, counts as started; any other code only
            // logs and leaves the flag false.
            if (0 == status || 10003 <= status) {
                Log.d(TAG, "开启鹰眼轨迹服务成功");
                isTrackServiceStart = true;
                // registerReceiver returns at once if already registered, so repeated start
                // callbacks register only once.
                registerReceiver();
                // The flag is set to true by startGather and to false by init, stopGather and
                // stopTraceService. A service restarted by the daemon task therefore resumes
                // gathering only if the last request was to gather.
                if (needTrackStart()) {
                    startGather(mEntityName, mCustomField);
                }
            } else {
                Log.d(TAG, "开启鹰眼轨迹服务失败：" + status + "," + message);
            }
        }

        /**
         * 轨迹服务停止成功回调接口（arg0 : 消息编码，arg1 : 消息内容，详情查看类参考）
         */
        @Override
        public void onStopTraceCallback(int status, String message) {
            // Codes 0 and 11004 count as stopped; clear may run twice after stopTraceService,
            // which is harmless because unregisterReceiver checks its flag first.
            if (0 == status || 11004 == status) {
                Log.d(TAG, "关闭鹰眼轨迹服务成功！" + System.currentTimeMillis() / 1000);
                isTrackServiceStart = false;
                isTraceGatherStart = false;
                clear();
            } else {
                Log.d(TAG, "关闭鹰眼轨迹服务失败：" + status + "," + message);
            }
        }

        /**
         * 开启采集回调接口（arg0 : 消息编码，arg1 : 消息内容，详情查看类参考）
         */
        @Override
        public void onStartGatherCallback(int status, String message) {
            // This runs on every start-gather callback, whether it succeeds or fails. Each call
            // posts another self-repeating one-minute check, which stopTraceService removes.
            startDaemonTask();
            // Codes 0 and 12003 count as gathering; the real-time loop starts only here, and
            // startRealTimeLoc ignores a second start.
            if (0 == status || 12003 == status) {
                Log.d(TAG, "开启轨迹上传成功: " + System.currentTimeMillis() / 1000);
                isTraceGatherStart = true;
                startRealTimeLoc();
            } else {
                Log.d(TAG, "开启轨迹上传失败：" + status + "," + message);
            }
        }

        /**
         * 停止采集回调接口（arg0 : 消息编码，arg1 : 消息内容，详情查看类参考）
         */
        @Override
        public void onStopGatherCallback(int status, String message) {
            if (0 == status || 13003 == status) {
                Log.d(TAG, "关闭轨迹上传服务成功: ");
                isTraceGatherStart = false;
                stopRealTimeLoc();
                // Puts the notification back to its idle text after gathering stops.
                updateNotification("轨迹上报关闭", "等待订单轨迹上报");
            } else {
                Log.d(TAG, "关闭轨迹上传服务失败：" + status + "," + message);
            }
        }

        /**
         * 推送回调接口
         */
        @Override
        public void onPushCallback(byte messageNo, PushMessage message) {
            Log.d(TAG, "onPushCallback: " + messageNo + message);
        }

        @Override
        public void onInitBOSCallback(int arg0, String arg1) {
            Log.d(TAG, "onInitBOSCallback: " + arg0 + arg1);
        }

        @Override
        public void onBindServiceCallback(int arg0, String arg1) {
        }
    };

    private Context mContext;
    private PowerManager powerManager;
    /**
     * 创建轨迹服务通知
     */
    private Notification notification;
    /**
     * 用于获取唯一轨迹标识有序活动
     */
    private AtomicInteger mSequenceGenerator = new AtomicInteger();

    private LocRequest locRequest = null;

    private PowerManager.WakeLock wakeLock;
    private TrackReceiver mTrackReceiver;
    private boolean isRegisterScreenReceiver = false;
    /**
     * Checked by each RealTimeLocRunnable run; stopRealTimeLoc clears it so an already-posted run
     * stops rescheduling itself.
     */
    private boolean isRealTimeRunning = false;
    /**
     * 实时定位任务
     */
    private RealTimeLocRunnable mRealTimeLocRunnable;
    private Handler mRealTimeHandler;
    private String mEntityName;
    private Map<String, String> mCustomField;

    /**
     * Keeps the application context so the long-lived singleton holds no Activity.
     */
    private DuLBSTrackHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 每分钟检查一次轨迹服务，未运行时重新开启
     */
    private void startDaemonTask() {
        // mRealTimeHandler is created in init, so this must only run after init.
        mRealTimeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 判断轨迹服务是否开启
                if (!isMyServiceRunning(LBSTraceService.class)) {
                    // Reuses the last entity name; startTraceService returns early if the service
                    // is already running.
                    startTraceService(mEntityName);
                }
                // Re-posts itself every minute; the chain ends only when stopTraceService removes
                // all Handler callbacks.
                startDaemonTask(); // 60s loop
            }
        }, 1 * 60 * 1000); // 1 minute
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name against every running service the system reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.e("DuLBSTrackHelper", "isMyServiceRunning  return true11");
                return true;
            }
        }
        Log.e("DuLBSTrackHelper", "isMyServiceRunning  return false22");
        return false;
    }

    /**
     * 获取单例对象
     */
    public static synchronized DuLBSTrackHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DuLBSTrackHelper(context);
        }
        return instance;
    }

    public static synchronized DuLBSTrackHelper getInstance() {
        if (instance == null) {
            // Falls back to the current Application when no context is supplied.
            instance = new DuLBSTrackHelper(ApplicationUtils.getCurApplication());
        }
        return instance;
    }


    /**
     * Must run before any start, stop or query call, on a thread with a Looper, because the
     * Handler created here binds to the calling thread.
     */
    public void init() {
        mTraceClient = new LBSTraceClient(mContext);
        // Gathers a point every 3 seconds and packs them for upload every 15 seconds.
        mTraceClient.setInterval(DEFAULT_GATHER_INTERVAL, DEFAULT_PACK_INTERVAL);

        mTrace = new Trace();
        mTrace.setServiceId(TRACE_SERVICE_ID);
        initNotification(mContext, "等待订单轨迹上报");
        mTrace.setNotification(notification);
        powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        locRequest = new LocRequest(TRACE_SERVICE_ID);
        mRealTimeHandler = new Handler();
        // Clears any saved gather request, so a service started after init does not gather until
        // startGather is called.
        PreferenceUtils.setTraceGatherStatus(false);
        //开启地图定位
        LocationUtils.getInstance(mContext).start();
    }


    private void registerReceiver() {
        if (isRegisterScreenReceiver) {
            return;
        }
        if (wakeLock == null) {
            // A partial wake lock is created once and handed to the receiver.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "crm:track");
        }
        if (mTrackReceiver == null) {
            mTrackReceiver = new TrackReceiver(wakeLock);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("com.baidu.trace.action.GPS_STATUS");
        // Registered on the application context, which clear unregisters through
        // unregisterReceiver.
        mContext.registerReceiver(mTrackReceiver, filter);
        isRegisterScreenReceiver = true;
    }

    private void unregisterReceiver() {
        if (!isRegisterScreenReceiver) {
            return;
        }
        if (mTrackReceiver != null) {
            mContext.unregisterReceiver(mTrackReceiver);
        }
        isRegisterScreenReceiver = false;
    }

    private void initNotification(Context context, String status) {
        Notification.Builder builder = new Notification.Builder(context);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        builder.setContentIntent(null)
                .setLargeIcon(icon)
                .setContentTitle("百度鹰眼")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText(status)
                .setWhen(System.currentTimeMillis());
        // Android O and later need a channel; low importance keeps the notification silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            String channelId = "trace";
            NotificationChannel channel = new NotificationChannel(channelId, "trace_channel",
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }

        notification = builder.build();
        notification.defaults = Notification.DEFAULT_LIGHTS;
    }

    /**
     * Requires init, since it changes the extras of the Notification built there and reposts it
     * under id 1.
     */
    public void updateNotification(String title, String status) {

        notification.extras.putString(Notification.EXTRA_TITLE, title);
        notification.extras.putString(Notification.EXTRA_TEXT, status);
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, notification);
    }

    /**
     * 开启轨迹服务并开始采集
     */
    public synchronized void startTraceService(String entityName) {
        Log.d(TAG, "startTraceService: " + entityName);
        // The name is stored even when the service is already running, so the daemon task and
        // startGather reuse it.
        this.mEntityName = entityName;
        mTrace.setEntityName(entityName);
        if (isMyServiceRunning(LBSTraceService.class)) {
            return;
        }

        // The outcome arrives in onStartTraceCallback.
        mTraceClient.startTrace(mTrace, mTraceListener);
    }

    /**
     * 是否需要开启采集
     */

    private boolean needTrackStart() {
        return PreferenceUtils.needTraceGatherStart();
    }

    public synchronized void startGather(String entityName, Map<String, String> customField) {
        if (cantContinue(entityName)) return;
        // The request is saved before the null check, so if the client is not ready yet, the next
        // successful service start still begins gathering.
        PreferenceUtils.setTraceGatherStatus(true);
        Log.d(TAG, "startGather: " + entityName + customField);
        if (null == mTrace || null == mTraceClient) {
            return;
        }
        try {
            this.mEntityName = entityName;
            if (TextUtils.isEmpty(mEntityName)) {
                Log.e(TAG, "startTraceService: trace start need a entityName!");
            }

            //多订单id map
            if (customField != null && customField.containsKey("serv_order")) {
                // Restores the accumulated duration saved for this order, so the real-time loop
                // continues counting from it.
                trackPeriod = PreferenceUtils.getTrackPeriod(customField.get("serv_order"), false);
            }
            //更新通知文字
            updateNotification(mEntityName + "鹰眼运行中", String.format("订单%s正在使用轨迹服务",
                    customField == null ? null : customField.get("serv_order")));

            // 设置实体标识
            mTrace.setEntityName(entityName);
            // A null or empty map keeps the previous mCustomField and listener.
            if (customField != null && !customField.isEmpty()) {
                mCustomField = customField;
                mCustomAttributeListener = new OnCustomAttributeListener() {
                    @Override
                    public Map<String, String> onTrackAttributeCallback() {
                        // Both overloads return the caller's own map, so later changes to it show
                        // up in the uploaded attributes.
                        return customField;
                    }

                    @Override
                    public Map<String, String> onTrackAttributeCallback(long arg0) {
                        return customField;
                    }

                };
                mTraceClient.setOnCustomAttributeListener(mCustomAttributeListener);
            }

            // 开启采集服务
            mTraceClient.startGather(mTraceListener);
        } catch (Exception e) {
            Log.d(TAG, "startGather: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 停止采集
     */
    public synchronized void stopGather() {
        // Cleared first, so a service restart does not resume gathering.
        PreferenceUtils.setTraceGatherStatus(false);
        try {
            if (null != mTraceClient) {
                // 停止服务
                mTraceClient.stopGather(mTraceListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 停止轨迹服务
     */
    public synchronized void stopTraceService() {
        PreferenceUtils.setTraceGatherStatus(false);
        if (null != mTraceClient) {
            // Releases local resources right away; the flags are reset only when
            // onStopTraceCallback reports success.
            clear();
            // Removes both the daemon check and the real-time loop, since they share this Handler.
            mRealTimeHandler.removeCallbacksAndMessages(null);
            // 停止服务
            mTraceClient.stopTrace(mTrace, mTraceListener);
            Log.e(TAG, "1111111stopTraceService: the trace is stoped!");
        }
    }

    private OnCustomAttributeListener mCustomAttributeListener;

    private void clear() {
        unregisterReceiver();
        stopRealTimeLoc();
        if (null != mTraceClient) {
            mTraceClient.setOnCustomAttributeListener(null);
        }
        mCustomAttributeListener = null;
    }

    /**
     * 采集是否启动
     */
    public synchronized boolean isGatherTracing() {
        return isTraceGatherStart;
    }

    private boolean cantContinue(String entityName) {
        return false;
    }

    /**
     * Seconds spent gathering for the current serv_order, saved back to preferences on each
     * real-time run.
     */
    private long trackPeriod = 0;

    private class RealTimeLocRunnable implements Runnable {
        private int interval;

        private RealTimeLocRunnable(int interval) {
            this.interval = interval;
        }

        @Override
        public void run() {
            if (isRealTimeRunning) {
                if (isTraceGatherStart) {
                    // Adds one interval per run while gathering: with 3 seconds, 30 becomes 33 and
                    // 20 runs add 60.
                    trackPeriod += interval;
                    if (mCustomField != null && mCustomField.containsKey("serv_order")) {
                        PreferenceUtils.setTrackPeriod(mCustomField.get("serv_order"), trackPeriod);
                    }
                }
                Log.d(TAG, "run: trackPeriod=" + trackPeriod);
                getCurrentLocation(null, null);
                // Reschedules itself; an interval of 3 gives 3000 ms.
                mRealTimeHandler.postDelayed(this, interval * 1000);
            }
        }
    }

    private void startRealTimeLoc() {
        // Stops a second self-repeating chain from being posted.
        if (!isRealTimeRunning) {
            isRealTimeRunning = true;
            mRealTimeLocRunnable = new RealTimeLocRunnable(DEFAULT_GATHER_INTERVAL);
            mRealTimeHandler.post(mRealTimeLocRunnable);
        }
    }

    /**
     * 停止实时定位
     */
    private void stopRealTimeLoc() {
        isRealTimeRunning = false;
        if (null != mRealTimeHandler && null != mRealTimeLocRunnable) {
            mRealTimeHandler.removeCallbacks(mRealTimeLocRunnable);
        }
        if (null != mTraceClient) {
            mTraceClient.stopRealTimeLoc();
        }
    }

    //获取当前位置
    public void getCurrentLocation(OnEntityListener entityListener, OnTrackListener trackListener) {
        // The corrected latest point is queried only when the network is up, the service has
        // started and gathering is active; otherwise a raw real-time fix is requested.
        if (NetworkUtil.isNetworkAvailable(mContext) && isTrackServiceStart && isTraceGatherStart) {
            // 网络连接正常，开启服务及采集，则查询纠偏后实时位置；否则进行实时定位
            LatestPointRequest request = new LatestPointRequest(getTag(), TRACE_SERVICE_ID, mTrace.getEntityName());
            ProcessOption processOption = new ProcessOption();
            // 设置需要去噪
            processOption.setNeedDenoise(true);
            // 设置精度过滤值(定位精度大于100米的过滤掉)
            processOption.setRadiusThreshold(100);
            request.setProcessOption(processOption);
            mTraceClient.queryLatestPoint(request, trackListener);
        } else {
            mTraceClient.queryRealTimeLoc(locRequest, entityListener);
        }
    }

    /**
     * 获取请求标识
     */
    public int getTag() {
        // Each call returns the next number, so concurrent requests get distinct tags.
        return mSequenceGenerator.incrementAndGet();
    }

}
