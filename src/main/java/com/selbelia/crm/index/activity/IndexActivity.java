/*
 * Hosts the main screen after login. A bottom navigation bar switches between up to five tab
 * fragments in one content frame; each is created on first use and afterwards only hidden or
 * shown. On create the screen refills the user from saved preferences unless it was opened by
 * login, starts optional tracking and a login service, and asks the server for orders still being
 * navigated. A matching order reaches the dialog that offers to resume navigation through a sticky
 * event. Start and stop of location, tracking and event registration are paired across lifecycle
 * methods. Logout cleans up on a worker thread, calls the server, and routes the outcome through a
 * main-thread handler back to the login screen.
 */
package com.selbelia.crm.index.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebStorage;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbelia.ThirdPartyComponent.map.DuLBSTrackHelper;
import com.selbelia.arise.SelvoVelLoginManager;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.chat.datasource.remotedata.RemoteDataFetcher;
import com.selbelia.crm.chat.login.LoginHelper;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.User;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.dialog.PromptDialog2;
import com.selbelia.crm.common.httpUtils.OkHttpUtils;
import com.selbelia.crm.common.interfaces.IButtonClick;
import com.selbelia.crm.common.interfaces.IDialogDispatch;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.statistics.UmengReport;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.gorder.GrabbingOrder;
import com.selbelia.crm.gorder.utils.StatusBarUtils;
import com.selbelia.crm.index.bean.MenuService;
import com.selbelia.crm.index.data.CheckUpdate;
import com.selbelia.crm.index.event.CheckOrderTaskEvent;
import com.selbelia.crm.index.fragment.BaseFragment;
import com.selbelia.crm.index.fragment.MomentFragment;
import com.selbelia.crm.index.fragment.ReportCenterFragment;
import com.selbelia.crm.index.fragment.SettingFragment;
import com.selbelia.crm.index.fragment.TribuneFragment;
import com.selbelia.crm.index.fragment.WorkbenchFragment;
import com.selbelia.crm.login.LoginNewActivity;
import com.selbelia.crm.login.LoginService;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;
import com.selbelia.crm.transparentService.ui.activity.DriveNavActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the button-click callback so that a fragment handed this activity, as the
 * decision-support tab is in newInstance, can hide or show the tab bar and open system settings.
 */
public class IndexActivity extends BastActivity implements View.OnClickListener, IWaitParent, IButtonClick {

    private SharedPreferences shared_user_info;
    private SharedPreferences shared_user_name;
    private TextView txtTitle;
    private FrameLayout layoutContent;
    private com.google.android.material.bottomnavigation.BottomNavigationView layoutTabBar;
    private View includeHead;
    private boolean isExit;
    private MomentFragment momentFragment;
    private WorkbenchFragment workbenchFg;
    private SanyCrmApplication app;
    /**
     * Holds the code set by the logout request's failure callback just before it is posted to
     * handler.
     */
    private int what;
    /**
     * Message codes read by handler; success opens the login screen, failure shows a toast.
     */
    private static final int NUM_THREAD_LOGOUT_SUCCESS = 1001;
    private static final int NUM_THREAD_LOGOUT_ERROR = 1002;
    private static final int NUM_NEWWORK_ERROR = 1008;
    /**
     * Code that makes mUIHandler clear isExit.
     */
    private static final int HANDLER_BACK_CLICK = 8201;
    private Context context;
    private String strTicket;
    private TribuneFragment DecisionSupportFg;
    private SettingFragment settingsFg;
    private SanyService service;
    private ReportCenterFragment reportFragment;
    /**
     * Chooses which online-result handler updateResultsInUi runs; both server replies here set it
     * to 0, which matches no case.
     */
    private int returnFlag;
    /**
     * Base request parameters serialized in onCreate: an IS_BASE map holding USER, LANGU and
     * FLAG_F.
     */
    String jsonStr = "";
    /**
     * 1 when the login screen opened this activity through the formLogin extra; any other value
     * makes onCreate rebuild the user from preferences.
     */
    private int fromLogin ;
    /**
     * Request code shared by the permission request in onStart and the check in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_PERMMISON_CODE = 99;
    private String isAcceptFlag = "N";
    /**
     * Filled by the navigating-order reply with OBJECT_ID and PROCESS_TYPE and read later by
     * onMessageEvent; a later matching order overwrites the fields of an earlier one.
     */
    private Map<String,Object> navMap = new HashMap<>();
    private FragmentManager fManager;
    /**
     * Tab that gets back presses; changeItem leaves it null for the report and settings tabs.
     */
    private BaseFragment mCurrentFragment;

    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        // Maps returnFlag to a shared handler: 4 runs AfterOnlineFail, -2 AfterOnlineClose, -1
        // AfterOnlineError; 0 and any other value do nothing.
        switch (returnFlag) {
            case 4:
                CommonUtils.AfterOnlineFail(context);
                break;
            case -2:
                CommonUtils.AfterOnlineClose(context);
                break;
            case -1:
                CommonUtils.AfterOnlineError(context);
                break;
        }
    }

    private void initView() {
        layoutTabBar = (com.google.android.material.bottomnavigation.BottomNavigationView) findViewById(R.id.layoutTabBar);
        includeHead = findViewById(R.id.includeHead);
        // 版本类型为 X 时屏蔽决策支持
        if ("X".equals(app.getVersionType())) {
            layoutTabBar.getMenu().removeItem(R.id.txtDecisionSupport);
        }

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        layoutContent = (FrameLayout) findViewById(R.id.layoutContent);

        layoutTabBar.setItemIconSize(getResources().getDimensionPixelSize(R.dimen.px_to_dip_48));
        layoutTabBar.setOnNavigationItemSelectedListener(new com.google.android.material.bottomnavigation.BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();
                changeItem(id);
                // Returning true lets the bar mark the tapped item as selected.
                return true;
            }
        });
        // Selecting the workbench here fires the listener above, so changeItem builds the first
        // fragment during setup; this line must come after the listener is attached.
        layoutTabBar.setSelectedItemId(R.id.txtWorkbench);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setTextDark(this, true);
        // Paired with GrabbingOrder.remove() in onDestroy.
        GrabbingOrder.add();
        fManager = getSupportFragmentManager();
        app = SanyCrmApplication.getInstance();
        shared_user_info = getSharedPreferences("user_info", MODE_PRIVATE);
        shared_user_name = getSharedPreferences("user_name", MODE_PRIVATE);
        // Empty when no BpId has been saved; passed to startTraceService below.
        String userBPId = shared_user_info.getString("BpId", "").toString();
        service = new SanyService();
        context = this;
        // Tracking starts only while this flag is on; onDestroy checks the same flag before
        // stopping it.
        if(CommonUtils.openBaiduTrackFlag(this)) {
            DuLBSTrackHelper lbsTrack = DuLBSTrackHelper.getInstance(getApplicationContext());
            lbsTrack.init();
            lbsTrack.startTraceService(userBPId);
        }
        // The reply may arrive before or after onStart registers for events, which is why it posts
        // a sticky event.
        checkNaviServiceOrder();
        Map<String, Object> BaseParam = new HashMap<>();
        Map<String, Object> IS_BASE = new HashMap<>();
        IS_BASE.put("USER", app.getCurrentUserId());
        IS_BASE.put("LANGU", app.getLanguageType());
        IS_BASE.put("FLAG_F", app.getVersionType());
        BaseParam.put("IS_BASE", IS_BASE);
        Gson gson = new Gson();
        jsonStr = gson.toJson(BaseParam);

        service = new SanyService();
        Intent intentLogin =getIntent();
        // The key is formLogin; a missing extra gives 0, so only an explicit 1 skips the restore
        // below.
        fromLogin = intentLogin.getIntExtra("formLogin",0);
        if(fromLogin !=1) {
            // Outside the login path the user object is refilled from two preference files: name,
            // type and BpId from user_info, language and version type from user_name.
            User user = app.getUser_2();
            user.setUserName(shared_user_info.getString("OUser", ""));
            user.setUserType(shared_user_info.getString("UserType", ""));
            user.setUserBpId(shared_user_info.getString("BpId", ""));
            user.setLanguage(shared_user_name.getString("language","") );
            user.setFlagF(shared_user_name.getString("versionType",""));
            app.setUser(user);
        }
        // initView reads app, set above, to decide whether the decision-support tab is removed.
        initView();
        Intent intent = new Intent(IndexActivity.this, LoginService.class);
        intent.setAction(getPackageName());
        // Starts LoginService with the package name as the intent action.
        context.startService(intent);

    }

    public void changeTabVisible(boolean enable) {
        // true hides the tab bar and false shows it.
        if (enable) {
            this.layoutTabBar.setVisibility(View.GONE);
        } else {
            this.layoutTabBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void getNewRfcData(int flag, String result) {
        super.getNewRfcData(flag, result);

        // The result JSON is parsed before the flag is checked; only flag 0 is handled.
        Map<String, Object> paramsMap = CommonUtils.jsToMap(result);
        if (flag == 0) {
            List<Map> blocks = new ArrayList<Map>();
            if (!blocks.isEmpty()) {
                blocks.clear();
            }
            returnFlag = 0;
            paramsMap = RfcDataUtil.getNewMap(paramsMap);

            Gson gson = new Gson();
            // EvResultJson holds a JSON array of menu services; when Gson yields null, an error is
            // logged and nothing is inserted.
            List<MenuService> serverLists = gson.fromJson(
                    CommonUtils.To_String(paramsMap.get("EvResultJson")),
                    new TypeToken<List<MenuService>>() {
                    }.getType());
            if (serverLists != null) {
                // 插入服务数据
                CommonUtils.insertMenuServiceData(context, serverLists);
            } else {
                LogTool.e("get menuList error !");
            }
        }
    }

    private void checkNaviServiceOrder() {
        // Same IS_BASE fields as jsonStr, read again from the application.
        Map<String, Object> paramsMap = new HashMap<>();
        Map<String, Object> IS_BASE = new HashMap<>();
        IS_BASE.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        IS_BASE.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        IS_BASE.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        paramsMap.put("IS_BASE", IS_BASE);
        Gson gson = new Gson();
        String params = gson.toJson(paramsMap);

        RfcDataListener listener = new RfcDataListener() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        Map<String, Object> rfcMap = CommonUtils.json2Map(response);
                        // An unchecked cast; a missing ET_LIST or a value of the wrong type throws
                        // into the catch below, where it is only printed.
                        List<Map<String, Object>> uncompleteOrders = (List<Map<String, Object>>) rfcMap.get("ET_LIST");
                        for (Map<String, Object> uncompleteOrder : uncompleteOrders) {
                            String status = CommonUtils.To_String(uncompleteOrder.get("ZZEAGLE_EYE_ID"));
                            // Only orders whose ZZEAGLE_EYE_ID is START are offered; each match
                            // posts an event, and the dialog shows whatever navMap holds when that
                            // event is delivered.
                            if ("START".equals(status)) {
                                navMap.put("OBJECT_ID",CommonUtils.To_String(uncompleteOrder.get("OBJECT_ID")));
                                navMap.put("PROCESS_TYPE",CommonUtils.To_String(uncompleteOrder.get("PROCESS_TYPE")));
                                returnFlag = 0;
                                CheckOrderTaskEvent msg = new CheckOrderTaskEvent();
                                // Kept until the screen registers in onStart, which may come after the reply.
                                EventBus.getDefault().postSticky(msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(String error) {
                LogTool.e("check navigating order error:" + error);
            }
        };

        // The reply is handled by the listener above.
        service.getRfcData(getApplicationContext(), "ZFM_R_MOB_SRV_GET_DH_LIST", params, 0, 0, listener);
    }

    @Override
    public void onBackPressed() {
        // The home screen opens when there is no current fragment, or when performBack or
        // onBackPress returns false; evaluation stops at the first false, so onBackPress runs only
        // after performBack returned true.
        if (mCurrentFragment == null || !mCurrentFragment.performBack() || !mCurrentFragment.onBackPress()) {
            // Sending the app to the launcher leaves this activity in place instead of finishing
            // it.
            Intent i = new Intent();
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        }

    }

    private void changeItem(int id) {
        FragmentTransaction transaction = fManager.beginTransaction();
        // Every existing tab is hidden first, so after commit only the chosen one is visible.
        hideAllFragment(transaction);
        // Cleared so tabs that don't set it, report and settings, leave back presses to the
        // home-screen path.
        mCurrentFragment = null;
        switch (id) {
            case R.id.txtWorkbench:
                includeHead.setVisibility(View.GONE);
                // The first visit adds the fragment to layoutContent; later visits only show it,
                // so its state survives tab switches.
                if (workbenchFg == null) {
                    workbenchFg = new WorkbenchFragment();
                    transaction.add(R.id.layoutContent, workbenchFg);
                } else {
                    transaction.show(workbenchFg);
                }
                mCurrentFragment = workbenchFg;
                break;
            case R.id.txtPersonalCenter:
                includeHead.setVisibility(View.GONE);
                if (momentFragment == null) {
                    momentFragment = new MomentFragment();
                    transaction.add(R.id.layoutContent, momentFragment);
                } else {
                    transaction.show(momentFragment);
                }
                mCurrentFragment = momentFragment;
                break;
            case R.id.txtDecisionSupport:
                includeHead.setVisibility(View.GONE);
                if (DecisionSupportFg == null) {
                    DecisionSupportFg = new TribuneFragment();
                    DecisionSupportFg = TribuneFragment.newInstance(context,this);
                    transaction.add(R.id.layoutContent, DecisionSupportFg);
                } else {
                    transaction.show(DecisionSupportFg);
                }
                mCurrentFragment = DecisionSupportFg;
                break;
            case R.id.report_center_tv:
                includeHead.setVisibility(View.GONE);
                if (reportFragment == null) {
                    // The report page URL is the RFC URL header plus /biinterface?isNew=true,
                    // fixed when the fragment is first created.
                    reportFragment = ReportCenterFragment.newInstance(CommonUtils.getNewRfcUrlHeader(getApplicationContext()) + "/biinterface?isNew=true");
                    transaction.add(R.id.layoutContent,reportFragment);
                } else {
                    transaction.show(reportFragment);
                }
                break;
            case R.id.txtSettings:
                includeHead.setVisibility(View.GONE);
                if (settingsFg == null) {
                    settingsFg = SettingFragment.newInstance();
                    transaction.add(R.id.layoutContent, settingsFg);
                } else {
                    transaction.show(settingsFg);
                }
                break;
        }

        // An id with no case still commits, and then every tab stays hidden.
        transaction.commit();
    }

    private void hideAllFragment(FragmentTransaction transaction) {
        // Tabs never opened are still null and are skipped.
        if (momentFragment != null) {
            transaction.hide(momentFragment);
        }
        if (workbenchFg != null) {
            transaction.hide(workbenchFg);
        }
        if (DecisionSupportFg != null) {
            transaction.hide(DecisionSupportFg);
        }
        if(settingsFg != null){
            transaction.hide(settingsFg);
        }
        if(reportFragment != null){
            transaction.hide(reportFragment);
        }
    }



    @Override
    public void activityFinish() {
        // Opens system settings instead of finishing this activity.
        getAppDetailSettingIntent();
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runtime permissions exist from API 23; older versions grant them at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            boolean isNeedRequestPermissions = isNeedRequestPermissions(permissionList);
            if (isNeedRequestPermissions) {
                String[] per = permissionList.toArray(new String[permissionList.size()]);
                // Only permissions still missing are requested; the answers arrive in
                // onRequestPermissionsResult.
                requestPermissions(per, REQUEST_PERMMISON_CODE);
            }
        }
        // Registering here replays a sticky CheckOrderTaskEvent posted while the screen was
        // stopped; onStop unregisters.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SanyCrmApplication.getInstance().hideFloatViewWindow();
        }
        // Push is resumed each time the screen comes back to the foreground.
        JPushInterface.resumePush(context);

        LocationUtils locationUtils = LocationUtils.getInstance(getApplicationContext());
        // Location restarts on every resume and is stopped in onDestroy.
        locationUtils.start();
        CheckUpdate.checkVersion("1", "cn");
    }

    private void showLogoutAlert() {
        // A single-button dialog; confirming runs logout.
        new AlertDialog.Builder(this)
                .setTitle("登出当前设备")
                .setMessage("您的账号已经在其他移动设备上登录")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                }).show();
    }


    private void logout() {
        // With a network, cleanup and the server call run on a worker thread; without one, only
        // the network-error code is posted.
        if (NetRequestUtils.isNetworkConnected(context)) {
            LogoutThread();
        } else {
            Message msg = new Message();
            msg.what = NUM_NEWWORK_ERROR;
            handler.sendMessage(msg);
        }

        // The local sign-outs run at once in both cases, without waiting for the server reply.
        SelvoVelLoginManager.logOut(false);

        LoginHelper.logout();
    }

    /**
     * Created on the activity's thread, so the worker thread and the OkHttp callbacks can post
     * results back to touch the UI.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NUM_THREAD_LOGOUT_ERROR:
                    WaitTool.dismissDialog();
                    ToastTool.showLongBigToast(context, R.string.zhuxiaoshibai);
                    break;
                case NUM_THREAD_LOGOUT_SUCCESS:
                    WaitTool.dismissDialog();
                    // 清除 WebStorage 数据
                    WebStorage.getInstance().deleteAllData();
                    Intent intent = new Intent();
                    intent.setClass(context, LoginNewActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a login screen already in the task and
                    // drops the activities above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    // The preference file is opened again from context when the field is null.
                    if (shared_user_info == null) {
                        shared_user_info = context.getSharedPreferences(
                                "user_info", Context.MODE_PRIVATE);
                    }

                    // 清空shared_user_info文件
                    shared_user_info.edit().clear().commit();
                    ToastTool.showShortBigToast(context, R.string.zhuxiaochenggong);

                    break;
            }
        }
    };

    /**
     * Only HANDLER_BACK_CLICK is handled, by clearing isExit; other codes are ignored.
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_BACK_CLICK:
                    isExit = false;
                    break;
            }
        }
    };


    private void LogoutThread() {
        try {
            // Database cleanup, the preference write and the server call run off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.cleanAllDb(context);
                    shared_user_name.edit().putString("login_status", "logout").commit();
                    // Push is resumed and then stopped, in that order.
                    JPushInterface.resumePush(context);
                    JPushInterface.stopPush(context);
                    logoutNewRfcInterface();
                }
            }).start();
        } catch (Exception e) {
            // Only a failure in creating or starting the thread reaches this catch, which posts
            // the error code.
            LogTool.e("LogoutThread " + e);
            e.printStackTrace();
            sendMessage(NUM_THREAD_LOGOUT_ERROR);
        }

    }

    private void sendMessage(int what) {
        // Callable from any thread, since handler queues the message onto its own thread.
        Message msg = new Message();
        msg.what = what;
        handler.sendMessage(msg);
    }


    private void logoutNewRfcInterface() {
        String url = CommonUtils.getNewRfcUrlHeader(context) + "/SanyCRMInterface/logout";
        OkHttpClient mOkHttpClient = OkHttpUtils.getOkHttpClient(context);

        LogTool.d("url " + url);
        Request.Builder builder = new Request.Builder()
                .url(url);
        builder.method("GET", null);
        Request request = builder.build();

        final Call call = mOkHttpClient.newCall(request);
        // enqueue runs the call on OkHttp's own threads, so the callbacks reach the UI only
        // through handler.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                what = NUM_THREAD_LOGOUT_ERROR;
                sendMessage(what);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any response, including an HTTP error status, counts as success; only a
                // transport failure in onFailure reports an error. The body is closed to release
                // the connection.
                response.close();
                sendMessage(NUM_THREAD_LOGOUT_SUCCESS);
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Delivered on the main thread, including a sticky event posted before registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(CheckOrderTaskEvent messageEvent) {
        // Removing the sticky event first keeps the next registration in onStart from showing the
        // dialog again.
        EventBus.getDefault().removeStickyEvent(messageEvent);
        showReminderDialog(CommonUtils.To_String(navMap.get("OBJECT_ID")),CommonUtils.To_String(navMap.get("PROCESS_TYPE")));
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the register call in onStart.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the data cached by the shared remote fetcher.
        RemoteDataFetcher.Holder.instance.clearData();
        LocationUtils locationUtils = LocationUtils.getInstance(getApplicationContext());
        locationUtils.stop();
        if(CommonUtils.openBaiduTrackFlag(context)) {
            DuLBSTrackHelper lbsTrack = DuLBSTrackHelper.getInstance(getApplicationContext());
            lbsTrack.stopTraceService();
        }
        // Paired with GrabbingOrder.add() in onCreate.
        GrabbingOrder.remove();
    }

    @Override
    public void waitDialogCanced() {

    }

    /**
     * 多权限请求判断
     */
    private boolean isNeedRequestPermissions(List<String> permissionList) {
        // Fills the caller's list with whichever of these five permissions are not yet granted.
        // For example, if only RECORD_AUDIO is denied, the list holds one item and the method
        // returns true.
        addPermission(permissionList, Manifest.permission.ACCESS_FINE_LOCATION);
        addPermission(permissionList, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPermission(permissionList, Manifest.permission.READ_PHONE_STATE);
        addPermission(permissionList, Manifest.permission.RECORD_AUDIO);
        addPermission(permissionList, Manifest.permission.MODIFY_AUDIO_SETTINGS);

        return permissionList.size() > 0;
    }

    private void addPermission(List<String> permissionList, String permission) {
        // The check repeats the API 23 test because checkSelfPermission exists only from that
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
    }

    /**
     * 判断GPS是否打开
     */
    private void isGpsOPen(Context context) {

        // Shows up to two prompts: one when both the GPS and network location providers are off,
        // and another when coarse location is not granted; both can appear together.
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProviderEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean netProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // PermissionChecker also takes app-op state into account for this process's pid and uid.
        int perm = androidx.core.content.PermissionChecker.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION, android.os.Process.myPid(), android.os.Process.myUid(), context.getPackageName());

        if (!gpsProviderEnabled && !netProviderEnabled) {

            PromptDialog dialog = new PromptDialog(context, getString(
                    R.string.tishi), getResources().getString(
                    R.string.gpsnetworkdisablenote), this, this,
                    true, true, "IndexActivity");
            dialog.show();
        }

        if (perm != PackageManager.PERMISSION_GRANTED) {
            PromptDialog dialog2 = new PromptDialog(context, getString(
                    R.string.tishi), getResources().getString(
                    R.string.locationdisablenote), this, this,
                    true, true, "IndexActivity");

            dialog2.show();

        }

    }

    private void getAppDetailSettingIntent() {

        Intent intent = null;
        try {
            // Opens the general system settings screen; if no activity can handle it, the
            // exception is only printed.
            intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 调起弹窗
    private void showReminderDialog(String orderId, String status) {
        // 友盟事件：未完成订单窗
        Map<String, Object> argsMap = new HashMap<>();
        // Reports the order id and the current user with the event.
        argsMap.put("orderId", orderId);
        argsMap.put("user", SanyCrmApplication.getInstance().getCurrentUserId());
        UmengReport.reportEvent(getApplicationContext(), "service_unDoneOrderAlert", argsMap);

        // The order id fills the format placeholder of the dialog text.
        String content = String.format(getResources().getString(R.string.dialog_uncompleted_order_content), orderId);
        PromptDialog2.newInstance(this)
                .title("导航中订单提示")
                .content(content)
                .cancelText("取消")
                .okText(this.getString(R.string.complete_pre_order))
                .okClickCallBack(new IDialogDispatch() {
                    @Override
                    public void dialogDispatch() {
                        // Confirming starts navigation with the order id and process type; cancel
                        // only closes the dialog.
                        DriveNavActivity.start(context, orderId, status);
                    }
                }).show();
    }

    public void onClick(View view) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMMISON_CODE:
                // Scans by index because permissions and grantResults are parallel arrays; only a
                // granted fine-location permission restarts location, and other answers are
                // ignored.
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            LocationUtils locationUtils = LocationUtils.getInstance(getApplicationContext());
                            locationUtils.start();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the workbench fragment if it exists, whichever tab started the
        // request.
        if (workbenchFg != null) {
            workbenchFg.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBtnClick(boolean isShow) {
        // true hides the tab bar and false shows it, the same rule as changeTabVisible.
        if(isShow){
            layoutTabBar.setVisibility(View.GONE);
        }else {
            layoutTabBar.setVisibility(View.VISIBLE);
        }
    }
}
