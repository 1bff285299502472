package com.selbelia.crm.common;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.selvovel.android.core.service.AppInitialize;
import com.selvovel.android.core.service.http.CommonRequestWorker;
import com.selvovel.glass3.core.key.KeyService;
import com.selvovel.glass3.core.sensor.SensorService;
import com.selvovel.glxsslivesdk.im.mqtt.service.MqttService;
import com.selvovel.glxsslivesdk.stream.ObserverService;
import com.masteratul.exceptionhandler.ReactNativeExceptionHandlerPackage;
import com.microsoft.codepush.react.CodePush;
import com.selbelia.ThirdPartyComponent.DuMapModule;
import com.selbelia.ThirdPartyComponent.TecentBugly;
import com.selbelia.arise.dao.MyPreferences;
import com.selbelia.arise.http.ConstantData;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.chat.login.LoginHelper;
import com.selbelia.crm.common.beans.AppEnv;
import com.selbelia.crm.common.beans.User;
import com.selbelia.crm.common.statistics.UMengHelper;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DBManager;
import com.selbelia.crm.common.utils.DesTool;
import com.selbelia.crm.common.utils.RSAUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.http.CaughtExceptionHandler;
import com.selbelia.crm.im.service.IMFloatWindowService;
import com.selbelia.crm.login.LoginNewActivity;
import com.selbelia.crm.map.utils.BaiduMapUtils;
import com.selbelia.crm.rn.RNMyOkHttpClientFactory;
import com.selbelia.crm.rn.RNProgressHubPackage;
import com.selbelia.crm.rn.RNUserManagerPackage;
import com.selbelia.crm.utils.SystemUtils;
import com.selbelia.crm.workorder.utils.SpeakUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.framework.UMFrUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.rnkit.actionsheetpicker.ASPickerViewPackage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

public class SanyCrmApplication extends Application implements ReactApplication, ServiceConnection, RongIMClient.OnReceiveMessageListener {
    public static SanyCrmApplication instance;
    private AppEnv appEnv;
    public static User user;

    public String currentUserId;
    public String currentUserType;
    public String currentBpId;
    public String languageType = "ZH";

    public String apiUrl;
    public String cipher;
    public boolean isShowCallActivity;

    private List activityList = Collections.synchronizedList(new LinkedList());
    private String imPath = "";
    private ReactNativeHost mReactNativeHost;
    public static boolean isShowGrabbingOrder;
    public static List<Map<String, Object>> gListDecom = new ArrayList<>();
    IMFloatWindowService mIMFloatWindowService;

    public boolean isInit3Success = false;
    public boolean isInit3MainSuccess = false;
    Init3SuccessCallBack mInit3SuccessCallBack;

    @Override
    public ReactNativeHost getReactNativeHost() {
        if (mReactNativeHost == null) {
            mReactNativeHost = new ReactNativeHost(this) {
                @Override
                protected List<ReactPackage> getPackages() {
                    return Arrays.<ReactPackage>asList(
                            new MainReactPackage(), new RNUserManagerPackage(), new ASPickerViewPackage(),
                            new RNProgressHubPackage(),
                            new CodePush("YOUR_CODEPUSH_DEPLOYMENT_KEY", SanyCrmApplication.this, false),
                            new ReactNativeExceptionHandlerPackage()
                    );
                }

                @Override
                protected String getJSBundleFile() {
                    return CodePush.getJSBundleFile();
                }

                @Nullable
                @Override
                protected String getBundleAssetName() {
                    return "index.android.bundle";
                }

                @Override
                protected String getJSMainModuleName() {
                    return "index";
                }

                @Override
                public boolean getUseDeveloperSupport() {
                    return false;
                }
            };
        }
        return mReactNativeHost;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void destroyReactNativeContext() {
        if (mReactNativeHost != null) {
            mReactNativeHost.clear();
            mReactNativeHost = null;
            System.gc();
        }
    }

    public static SanyCrmApplication getInstance() {
        if (instance == null)
            throw new Error("getInstance() should invoke before Application init");
        return instance;
    }

    /**
     * 获得 OTP_TicketNew
     *
     * @param context
     * @return
     */
    public String getCipher(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_name", MODE_PRIVATE);
        String password = sharedPreferences.getString("passWordfornewinterface", "");
        String userName = sharedPreferences.getString("userName", "");
        String source;
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            source = userName + ":CRM:" + System.currentTimeMillis() + ":" + DesTool.DESDecrypt(password, context);
        } else {
            CrashReport.postCatchedException(new Exception(String.format("getNewTicket with  userName: {%s} or password: %s", userName,
                    TextUtils.isEmpty(password) ? "" : "******")));
            return null;
        }
        String ticketNew = RSAUtils.rsaEncrypt(context, source);
        ticketNew = Uri.encode(ticketNew);
        return ticketNew;
    }

    public String getApiUrl() {
        return getUser_2().getApiUrl();
    }

    public void setApiUrl(String apiUrl) {
        getUser_2().setApiUrl(apiUrl);
        this.apiUrl = apiUrl;
    }

    public AppEnv getAppEnv() {
        if (appEnv == null)
            appEnv = new AppEnv();

        return appEnv;
    }

    public void setAppEnv(AppEnv appEnv) {
        this.appEnv = appEnv;
    }

    public User getUser_2() {
        if (user == null)
            user = new User();

        return user;
    }

    public void setUser(User user) {
        SanyCrmApplication.user = user;
    }

    public String getCurrentUserId() {
        return getUser_2().getUserName();
    }

    public String getCurrentUsername() {
        return getUser_2().getUserName();
    }

    public void setCurrentUserId(Context context, String id) {
        currentUserId = id;
        getUser_2().setUserName(id);
        context.getSharedPreferences("user_name", MODE_PRIVATE).edit().putString("OUser", id).commit();
    }

    public String getLanguageType() {
        return getUser_2().getLanguage();
    }

    public void setLanguageType(Context context, String id) {
        languageType = id;
        getUser_2().setLanguage(id);
        context.getSharedPreferences("user_name", MODE_PRIVATE).edit().putString("language", id).commit();
        if ("ZH".equals(id)) {
            CommonUtils.changeLanguage(context, Locale.CHINA);
        } else {
            CommonUtils.changeLanguage(context, Locale.ENGLISH);
        }
    }

    public String getVersionType() {
        if (getUser_2().getFlagF() == null) return "";
        return getUser_2().getFlagF();
    }

    public void setVersionType(Context context, String type) {
        getUser_2().setFlagF(type);
        context.getSharedPreferences("user_name", MODE_PRIVATE).edit().putString("versionType", type).commit();
    }

    public String getCurrentUserType() {
        return getUser_2().getUserType();
    }

    public String getCurrentBpId() {
        return getUser_2().getUserBpId();
    }

    public void setCurrentBpId(Context context, String id) {
        currentBpId = id;
        getUser_2().setUserBpId(id);
        context.getSharedPreferences("user_name", MODE_PRIVATE).edit().putString("currentBpId", id).commit();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //解决65535问题
        MultiDex.install(this);
    }

    public boolean hasActivity(Class<LoginNewActivity> name) {
        for (Object o : activityList) {
            if (o.getClass().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 收到消息的监听
     *
     * @param message message
     * @param i       left
     * @return boolean
     */
    @Override
    public boolean onReceived(Message message, int i) {
        getTotalUnreadCount();
        return false;
    }

    public synchronized void init3Main() {
        if (!isInit3MainSuccess) {
            DuMapModule.initDuMapSdk();
            LocationUtils.getInstance(getApplicationContext()).start();
            BaiduMapUtils.initNavi(SanyCrmApplication.getInstance(), () -> {
            });
            isInit3MainSuccess = true;
        }

        if (mInit3SuccessCallBack != null) {
            mInit3SuccessCallBack.onMainSuccess();
        }
    }



    /**
     * 监听初始化3方SDK成功的回调
     * *
     */
    public void setInit3SuccessCallBack(Init3SuccessCallBack init3SuccessCallBack) {
        mInit3SuccessCallBack = init3SuccessCallBack;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        if (!isMainProcess(this)) {
            return;
        }

        Utils.init(this);
        instance = this;

        registerActivityListener();  //任务栈状态监听
        new Thread(() -> {
            init3();
            if (mInit3SuccessCallBack != null) {
                mInit3SuccessCallBack.on3Success();
            }
            SanyCrmApplication.getInstance().isInit3Success = true;
        }).start();
        init3Main();
    }

    private void init3() {
        //异常捕获
        RxJavaPlugins.setErrorHandler(CaughtExceptionHandler::handle);
        ApplicationUtils.init(getInstance());

        initUserInfo();
        initLanguage();

        //使用 SoLoader 加载so文件
        SoLoader.init(getInstance(), /* native exopackage */ false);

        OkHttpClientProvider.setOkHttpClientFactory(new RNMyOkHttpClientFactory());

        //友盟统计初始化
        UMengHelper.init(this);

        //本地数据库管理类
        new DBManager(getInstance());

        if (SystemUtils.isApkInDebug(getApplicationContext())) {
            //极光推送
            JPushInterface.setDebugMode(true);
        }
        JPushInterface.init(SanyCrmApplication.getInstance());

        //腾讯bugly
        TecentBugly.initBugly(getApplicationContext());

        GlobalExceptionHandler.registerExceptionHandler();

        initSelvovel();

        SpeakUtils.initRecognize(this);

        initDatabase();

        LoginHelper.initEnvType();
    }

    private void initDatabase() {
        try {
            File databasesPath = getDatabasePath("SANYCRM_DROP_DATA.db");
            final String sanyDir = "/mnt/sdcard/sany/";
            File sdSanyDir = new File(sanyDir);
            if (!sdSanyDir.exists() || !sdSanyDir.isDirectory()) {
                sdSanyDir.mkdirs();
            }

            // 版本变化时用 assets 中的数据库覆盖本地数据库
            String appVersion = CommonUtils.getAppVersion(this);
            SPUtils spUtils = SPUtils.getInstance("user_name");
            String version = spUtils.getString("version", "");
            if (!version.equals(appVersion)) {
                FileIOUtils.writeFileFromIS(databasesPath, Utils.getApp().getAssets().open("SANYCRM_DROP_DATA.db"));
                spUtils.put("version", appVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastTool.showShortBigToast("数据库初始化失败");
        }
    }

    private void initUserInfo() {
        SharedPreferences sharedPreferences = getSharedPreferences("user_info", MODE_PRIVATE);
        currentUserId = sharedPreferences.getString("OUser", "");
        currentUserType = sharedPreferences.getString("UserType", "");
        currentBpId = sharedPreferences.getString("BpId", "");
    }

    public boolean isMainProcess(Context context) {
        String processName = UMFrUtils.getCurrentProcessName(context);
        String packageName = context.getApplicationContext().getPackageName();
        return packageName.equals(processName);
    }

    public void initLanguage() {
        SharedPreferences sharedPreferences = getSharedPreferences("user_name", MODE_PRIVATE);
        //内网
        if (TextUtils.isEmpty(getVersionType())) {
            setLanguageType(this, "ZH");
        } else {//外网
            String language;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                language = getResources().getConfiguration()
                        .getLocales().get(0).getLanguage();
            } else {
                language = getResources().getConfiguration().locale.getLanguage();
            }
            String value;
            if (language.toUpperCase().equals("ZH_CN")) {
                value = "ZH";
            } else if (language.toUpperCase().startsWith("EN")) {
                value = "EN";
            } else {
                value = "ZH";
            }
            setLanguageType(this, sharedPreferences.getString("language", value));
        }
    }

    public String getImPath() {
        return imPath;
    }

    public void setImPath(String imPath) {
        this.imPath = imPath;
    }

    private void initSelvovel() {
        AppInitialize.init(this, false);
        MyPreferences.setAllViewState(instance, true);
        isShowCallActivity = true;
        CommonRequestWorker.getInstance().init(MyPreferences.getServer(this) + ConstantData.JAVA_URL_SOCIAL);
        stopSelvovel();
    }

    private void stopSelvovel() {
        stopService(new Intent(this, MqttService.class));
        stopService(new Intent(this, ObserverService.class));
        try {
            Class<?> aClass = Class.forName("com.selvovel.glass3.ai.AiService");
            stopService(new Intent(this, aClass));
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopService(new Intent(this, SensorService.class));
        stopService(new Intent(this, KeyService.class));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static boolean isInternal() {
        return !"X".equals(getInstance().getVersionType());
    }

    private int mActivityCount = 0;


    public int getActivityCount() {
        return mActivityCount;
    }

    public WeakReference<Activity> mTopActivity;

    public Activity getTopActivity() {
        return mTopActivity.get();
    }

    private void registerActivityListener() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mTopActivity = new WeakReference<>(activity);
                addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mActivityCount++;
            }


            @Override
            public void onActivityResumed(Activity activity) {
                MobclickAgent.onResume(activity);
                UMengHelper.startEventPage(activity.getClass().getName());
                mTopActivity = new WeakReference<>(activity);
                getTotalUnreadCount();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                MobclickAgent.onPause(activity);
                UMengHelper.endEventPage(activity.getClass().getName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mActivityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == mTopActivity.get()) {
                    mTopActivity.clear();
                }
                removeActivity(activity);

                if (activityList.size() == 0) {
                    removeFloatingWindows();
                }

                stopSelvovel();
            }
        });
    }

    /**
     * 向堆栈中添加Activity
     *
     * @param obj Activity
     */
    public void addActivity(Activity obj) {
        if (obj == null)
            return;
        activityList.add(obj);
    }

    /**
     * 从堆栈中删除指定的Activity
     *
     * @param obj Activity
     */
    public void removeActivity(Activity obj) {
        if (obj == null)
            return;
        activityList.remove(obj);
    }

    /**
     * 关闭并从堆栈中删除所有Activity
     */
    public void removeAllActivity() {
        for (int i = activityList.size() - 1; i >= 0; i--) {
            try {
                Activity activity = (Activity) activityList.get(i);
                activity.finish();
                activityList.remove(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭第一个属于指定类的Activity
     */
    public void finishActivity(Class<?> name) {
        Activity activity = null;
        for (Object o : activityList) {
            if (o.getClass().equals(name)) {
                activity = (Activity) o;
                activity.finish();
                break;
            }
        }
        if (activity != null)
            activityList.remove(activity);
    }

    public void finishActivity(Class<?>... name) {
        for (Class<?> aClass : name) {
            finishActivity(aClass);
        }
    }

    /**
     * 关闭所有的Activity
     */
    public void finishAllActivity() {
        for (Object item : activityList) {
            Activity activity = (Activity) item;
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private void removeFloatingWindows() {
        if (mIMFloatWindowService != null) {
            mIMFloatWindowService.removeFloatingWindow();

            IMFloatWindowService.unBindService(this, this);
            mIMFloatWindowService = null;
        }
    }

    public void bindIMFloatWindowService() {
        if (mIMFloatWindowService == null) {
            IMFloatWindowService.bindService(this, this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        mIMFloatWindowService = ((IMFloatWindowService.LocalBinder) iBinder).getService();
        RongIMClient.setOnReceiveMessageListener(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        mIMFloatWindowService = null;
        RongIMClient.setOnReceiveMessageListener(null);
    }

    public void getTotalUnreadCount() {
        if (mIMFloatWindowService != null) {
            if (!TextUtils.isEmpty(IMFloatWindowService.mTargetId)) {
                String mTargetId = IMFloatWindowService.mTargetId;
                RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, mTargetId, new RongIMClient.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        getInstance().updateUnReadCount(integer);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            } else {
                getInstance().updateUnReadCount(0);
            }
        }
    }

    private void updateUnReadCount(Integer integer) {
        if (mIMFloatWindowService != null) mIMFloatWindowService.update(integer);
    }

    public void showFloatWindow() {
        if (mIMFloatWindowService != null) {
            mIMFloatWindowService.showFloatingWindow();
        }
    }

    public void hideFloatViewWindow() {
        if (mIMFloatWindowService != null) {
            mIMFloatWindowService.hideFloatingWindow();
        }
    }

    /**
     * 初始化3方SDK成功的回调
     */
    public interface Init3SuccessCallBack {
        void on3Success();

        void onMainSuccess();
    }
}
