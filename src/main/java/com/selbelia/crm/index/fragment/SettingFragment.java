/*
 * Backs the settings screen: it shows the signed-in user's name and ID, the chosen server
 * environment and language, and on every resume it reloads score, level, medals, ranking and
 * wallet total. onClick routes each row to an activity, a web page, an update check, a data sync
 * or logout. Sync sends the same dictionary request twice, first with LANGU "ZH" and then with
 * "EN", and stores the combined rows in a separate database. Logout runs as a chain: logoutThread
 * clears local state on a worker thread, deregisters from or closes the logon stores, then calls
 * the logout endpoint, whose callback always ends in loginSuccess, which opens the login screen on
 * the main thread. A separate debounced row wipes caches, local tables and a storage directory.
 */
package com.selbelia.crm.index.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebStorage;

import com.blankj.utilcode.util.CleanUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;
import com.prilanor.common.YLLineLayout;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.prilanor.commonpopup.utls.UIUtils;
import com.prilanor.rong_im.utils.IMRongUtils;
import com.selbelia.arise.SelvoVelLoginManager;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.chat.login.LoginHelper;
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.httpUtils.OkHttpUtils;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DBManager;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.gorder.GrabbingOrder;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.gorder.net.ApiRfcResponse;
import com.selbelia.crm.im.activity.IMListActivity;
import com.selbelia.crm.index.PersonCheckNetworkActivity;
import com.selbelia.crm.index.activity.AboutCrmActivity;
import com.selbelia.crm.index.activity.RoleListActivity;
import com.selbelia.crm.index.bean.EngineerScoreResponse;
import com.selbelia.crm.index.bean.RankModel;
import com.selbelia.crm.index.bean.ScoreModel;
import com.selbelia.crm.index.bean.WalletResponse;
import com.selbelia.crm.index.data.CheckUpdate;
import com.selbelia.crm.login.LoginNewActivity;
import com.selbelia.crm.login.ServerConfig;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;
import com.selbelia.crm.webcontainer.WebActivity;
import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.LogonCoreListener;
import com.sybase.persistence.DataVault;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xk.framework.core.MultipleOnlineManager;

/**
 * SettingFragment
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener,LogonCoreListener, IWaitParent{
    /**
     * Holds the user's "Name" and "BpId" shown in the header; loginSuccess clears every key in it
     * after logout.
     */
    private SharedPreferences shared_user_info;
    /**
     * Holds "env_id", "language" and "login_status"; loginSuccess does not clear it, so these
     * values remain after logout.
     */
    private SharedPreferences shared_user_name;
    private SanyCrmApplication app;
    /**
     * Index into listServerAddress. It defaults to 3 when no env_id is stored, so in that case the
     * parsed server list needs at least four entries, or List.get in initView throws.
     */
    private int iEnvId; // sap 服务器请求地址类型
    private List<ServerConfig> listServerAddress;
    /**
     * Collects the rows from both sync responses so that they can be inserted together;
     * SyncDataThread empties it at the start of each run.
     */
    private List<Map<String, Object>> listSyncData = new ArrayList<Map<String, Object>>(); // 获取code-描述信息声明一个集合存放数据

    public static final SettingFragment newInstance() {
        return new SettingFragment();
    }

    /**
     * Reads shared_user_info, shared_user_name and app, so it must run after onActivityCreated has
     * assigned them and after the view exists.
     */
    private void initView() {
        this.getView().findViewById(R.id.iv_msg).setOnClickListener(this);
        // Every id here is dispatched by onClick; layoutCheanData is left out because it gets its
        // own debounced listener below.
        UIUtils.setOnClickListener(this, this.getView(), R.id.layoutAboutCrm, R.id.ll_sync_data, R.id.ll_check_net, R.id.layoutCheckUpdata
                , R.id.yLLL_wallet, R.id.btnLogout, R.id.ll_role_list, R.id.ll_modify_password
                , R.id.ll_my_medal, R.id.layoutpersonchange, R.id.layoutEngineerLabel
                , R.id.layoutToLocation, R.id.ll_my_score, R.id.ll_my_ranking);
        UIUtils.show(this.getView(), R.id.layoutToLocation);
        UIUtils.setText(this.getView(),R.id.txtUserName, CommonUtils.To_String(shared_user_info.getString("Name", "")));
        UIUtils.setText(this.getView(),R.id.txtUserId, CommonUtils.To_String(shared_user_info.getString("BpId", "")));
        /*读取本地的服务器地址信息*/
        String sServer = CommonUtils.readRawFile(SanyCrmApplication.getInstance(), R.raw.server);
        // Parses the bundled raw server file into the list that iEnvId indexes, using the same
        // order as the entries in the file.
        listServerAddress = CommonUtils.ParseServerJson(sServer);
        this.iEnvId = shared_user_name.getInt("env_id", 3);
        // Picks the English environment name only when the app language type is exactly "EN"; any
        // other value, including null, shows the other name.
        if("EN".equals(app.getLanguageType())) {
            YLLineLayout.rightText(this.getView(), R.id.layoutServerAddress, listServerAddress.get(iEnvId).getStrENEnvName());
        } else {
            YLLineLayout.rightText(this.getView(), R.id.layoutServerAddress, listServerAddress.get(iEnvId).getStrEnvName());
        }

        // A missing "language" value counts as "ZH", so a fresh install shows the zhongwenban
        // label.
        boolean iszh = "ZH".equals(shared_user_name.getString("language", "ZH"));
        YLLineLayout.rightText(getView(), R.id.layoutMutiLanguage, getString(iszh?R.string.zhongwenban: R.string.yingwenban));


        View layoutCheanData = getView().findViewById(R.id.layoutCheanData);
        // Taps within 5000 ms of an accepted tap are ignored, so a second cleanup cannot start
        // while the first is likely still running.
        ClickUtils.applySingleDebouncing(layoutCheanData, 5000, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // just(0) emits one item. The first observeOn moves the deletion work onto an IO
                // thread, and the second brings the toast and the dialog dismissal back to the
                // main thread.
                Observable.just(0).observeOn(Schedulers.io())
                        .doOnNext(integer -> {
                            WaitTool.showDialog(ApplicationUtils.getCurApplication(), null);
                            CleanUtils.cleanExternalCache();
                            CleanUtils.cleanInternalCache();
                            CleanUtils.cleanInternalDbByName("webviewCache.db");
                            // The DBManager is opened and closed inside this step, and the four
                            // named tables are emptied but not dropped.
                            DBManager manager = new DBManager(SanyCrmApplication.getInstance());
                            /*首先清除表相关数据*/
                            manager.clearTableData("table_customer");
                            manager.clearTableData("table_customer_detail");
                            manager.clearTableData("table_equipment");
                            manager.clearTableData("table_sanycrm");
                            manager.closeDB();

                            // The directory is deleted with everything under it and then recreated
                            // empty, so later writers can count on it existing.
                            FileUtils.delete("/mnt/sdcard/sany/");
                            FileUtils.createOrExistsDir("/mnt/sdcard/sany/");
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(integer1 -> {
                            ToastTool.showLongBigToast(R.string.qingkongchenggong);
                            WaitTool.dismissDialog();
                        })
                        .doOnError(error -> {
                            ToastTool.showShortBigToast(error.getMessage());
                            WaitTool.dismissDialog();
                        })
                        .subscribe(integer2 -> { }, error -> { });

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Both preference files are opened from the application context before initView, which
        // reads them right away.
        super.onActivityCreated(savedInstanceState);
        this.app = SanyCrmApplication.getInstance();
        this.shared_user_name = SanyCrmApplication.getInstance().getSharedPreferences("user_name", Activity.MODE_PRIVATE);
        this.shared_user_info = SanyCrmApplication.getInstance().getSharedPreferences("user_info", Activity.MODE_PRIVATE);
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_index_settings, container, false);
    }

    @Override
    public void onClick(View v) {
        Intent mIntent;
        switch (v.getId()) {
            case R.id.iv_msg:
                IMListActivity.start(getContext());
                break;
            case R.id.layoutAboutCrm:
                startActivity(new Intent(SanyCrmApplication.getInstance(), AboutCrmActivity.class));
                break;
            case R.id.ll_sync_data:
                //从后台SAP同步数据
                WaitTool.showLongDialog(ApplicationUtils.getTopActivity(), null, this);
                new Thread(new SyncDataThread()).start();
                break;
            case R.id.ll_check_net:
                mIntent = new Intent();
                mIntent.setClass(SanyCrmApplication.getInstance(), PersonCheckNetworkActivity.class);
                startActivity(mIntent);
                break;
            case R.id.layoutCheckUpdata:
                // 检查版本
                CheckUpdate.checkVersion();
                break;
            case R.id.layoutpersonchange: // 个人信息
                Intent intent = new Intent();
                intent.putExtra("activityFlag", "userinfo");
                intent.setClass(ApplicationUtils.getTopActivity(), WebActivity.class);
                startActivity(intent);
                break;
            case R.id.btnLogout:
                // Local cleanup and the server logout run only when a network is available, but
                // the SelvoVel and IM logouts below run either way.
                if (NetRequestUtils.isNetworkConnected(SanyCrmApplication.getInstance())) {
                    // Network state is checked once, at the moment of the tap; the thread started
                    // here runs the whole server-side teardown.
                    logoutThread();
                } else {
                    ToastTool.showShortBigToast(R.string.querenwangluolianjie);
                }
                // 登出 SelvoVel
                SelvoVelLoginManager.logOut(false);
                LoginHelper.logout(); // 登出im
                break;
            case R.id.ll_role_list:
                mIntent = new Intent();
                mIntent.setClass(SanyCrmApplication.getInstance(), RoleListActivity.class);
                mIntent.putExtra("activityflag", "SettingFragment");
                startActivity(mIntent);
                break;
            case R.id.ll_modify_password:
                WebActivity.start(ApplicationUtils.getTopActivity(), "https://pwd.example/dist/index");
                break;
            case R.id.ll_my_medal:
                // This case and the web cases below open CommonConstant.getUrl applied to a fixed
                // path, so they follow whatever base URL that method builds.
                WebActivity.start(ApplicationUtils.getTopActivity(), CommonConstant.getUrl("/CrmServForm/mo/setting/medal"));
                break;
            case R.id.layoutEngineerLabel:
                WebActivity.start(ApplicationUtils.getTopActivity(), CommonConstant.getUrl("/CrmServForm/mo/setting/engineer"));
                break;
            case R.id.layoutToLocation:
                WebActivity.start(ApplicationUtils.getTopActivity(), CommonConstant.getUrl("/CrmServForm/mo/location"));
                break;
            case R.id.ll_my_score:
                WebActivity.start(ApplicationUtils.getTopActivity(), CommonConstant.getUrl("/CrmServForm/mo/setting/integral"));
                break;
            case R.id.yLLL_wallet:
                WebActivity.start(ApplicationUtils.getTopActivity(), CommonConstant.getUrl("/CrmServForm/mo/wallet"));
                break;
            case R.id.ll_my_ranking:
                WebActivity.start(ApplicationUtils.getTopActivity(), CommonConstant.getUrl("/CrmServForm/mo/setting/rank"));
                break;
            default:
                break;
        }
    }

    /**
     * 获取服务器字典信息
     */
    class SyncDataThread implements Runnable {

        @Override
        public void run() {
            // Clearing first keeps a repeated sync from adding new rows on top of the previous
            // run's rows.
            if (listSyncData != null) {
                listSyncData.clear();
            }

            // json字符串拼接
            Map json_map = new HashMap();
            // Builds {"IS_BASE": {"USER", "LANGU", "FLAG_F"}}. The same two maps are reused for
            // the English request, which changes only LANGU.
            Map IS_BASE = new HashMap();
            IS_BASE.put("USER", app.getCurrentUserId());
            IS_BASE.put("LANGU", "ZH");
            IS_BASE.put("FLAG_F", app.getVersionType());
            json_map.put("IS_BASE", IS_BASE);
            Gson gson = new Gson();
            final String jsobj = gson.toJson(json_map);
            final SanyService rfcService = new SanyService();
            // Chained requests: the English call starts only inside the Chinese call's onSuccess,
            // and only the English callback writes to the database. Rows are stored only when both
            // calls succeed.
            rfcService.getRfcData(SanyCrmApplication.getInstance(), "ZFM_R_MOB_SEARCHHELP", jsobj, 0, 0, new RfcDataListener() {
                @Override
                public void onSuccess(String result) {
                    Map resultMap = CommonUtils.jsToMap(result);
                    // A response without T_SHRESULT adds nothing, but the English request is still
                    // sent.
                    if (resultMap.get("T_SHRESULT") != null) {
                        List list = (List) resultMap.get("T_SHRESULT");
                        listSyncData.addAll(list);
                    }

                    // Changes the shared IS_BASE map in place and serializes it again, so the
                    // second body is the first one with "LANGU":"EN".
                    IS_BASE.put("LANGU", "EN");
                    json_map.put("IS_BASE", IS_BASE);
                    String jsobj = gson.toJson(json_map);
                    rfcService.getRfcData(SanyCrmApplication.getInstance(), "ZFM_R_MOB_SEARCHHELP", jsobj, 0, 0, new RfcDataListener() {
                        @Override
                        public void onSuccess(String result) {
                            Map resultMap = CommonUtils.jsToMap(result);
                            // If the English response has no T_SHRESULT, nothing is written and no
                            // toast is shown, even when Chinese rows were collected.
                            if (resultMap.get("T_SHRESULT") != null) {
                                List list = (List) resultMap.get("T_SHRESULT");
                                listSyncData.addAll(list);
                                if (listSyncData != null) {
                                    LogTool.d("size " + listSyncData.size());
                                    try {
                                        // 把整个集合遍历插入数据库
                                        DBManager manager = new DBManager(SanyCrmApplication.getInstance(), "SANYCRM_DROP_DATA.db");
                                        manager.insertAllData(listSyncData);
                                        manager.closeDB();
                                        ToastTool.showShortBigToast(R.string.chenggongchuli);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastTool.showShortBigToast(R.string.jiekouqingqiucuowu);
                                        LogTool.e("save data error !");
                                    }
                                } else {
                                    ToastTool.showShortBigToast(R.string.jiekouqingqiucuowu);
                                }
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            // A failure of either request shows the same error toast and stops the
                            // chain.
                            ToastTool.showShortBigToast(R.string.jiekouqingqiucuowu);
                        }
                    });
                }

                @Override
                public void onFail(String error) {
                    ToastTool.showShortBigToast(R.string.jiekouqingqiucuowu);
                }
            });


        }
    }


    /**
     * Callback for de-registration (coming from an asynchronous de-registration
     * request)
     *
     * @param success boolean value to indicate if de-registration was successful
     */
    @Override
    public void deregistrationFinished(boolean success) {
        // Called by LogonCore after the deregister started in logoutThread. It closes all stores
        // and removes the secure store whatever value success has, and it logs exceptions instead
        // of rethrowing them.
        LogTool.d("deregistrationFinished  " + success);
        try {
            MultipleOnlineManager.closeAllStore();
            LogonCore.getInstance().removeStore();
        } catch (LogonCoreException e) {
            LogTool.e("remove  e " + e);
            e.printStackTrace();
        } catch (Exception e) {
            LogTool.e("logout error " + e);
        }
    }

    /**
     * This callback and the empty ones below take no action in this fragment.
     */
    @Override
    public void activityFinish() {

    }

    /**
     * Callback for trace upload.
     */
    @Override
    public void traceUploaded() {

    }

    /**
     * Callback for backend password change
     */
    @Override
    public void backendPasswordChanged(boolean success) {

    }

    /**
     * Callback for application Settings update.
     */
    @Override
    public void applicationSettingsUpdated() {

    }

    @Override
    public void registrationFinished(boolean success, String description, int internalCode,
                                     DataVault.DVPasswordPolicy policy) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    /**
     * Shows the wait dialog and starts the teardown thread. The try only covers showing the dialog
     * and starting the thread, so the catch does not see exceptions thrown inside run.
     */
    private void logoutThread() {
        try {
            WaitTool.showDialog(ApplicationUtils.getTopActivity(), null, this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Local databases are wiped and "login_status" is set to "logout" first;
                    // commit writes it synchronously before the push, role and IM teardown that
                    // follows.
                    CommonUtils.cleanAllDb(SanyCrmApplication.getInstance());
                    shared_user_name.edit().putString("login_status", "logout").commit();

                    CommonUtils.stopJpush(); // 关闭推送
                    CommonUtils.deleteJpushInfo();
                    CommonUtils.removeRoleInfo(); // 清空角色信息
                    IMRongUtils.loginOut();
                    // The floating window is a view and must be hidden on the UI thread, so the
                    // call is posted there while this thread continues.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SanyCrmApplication.getInstance().hideFloatViewWindow(); // 隐藏悬浮窗
                        }
                    });
                    // A registered device is de-registered, and deregistrationFinished closes the stores and
                    // removes the secure store; otherwise the stores are closed as LoginHelper.toLogin does.
                    if (LogonCore.getInstance().isRegistered()) {
                        // The listener is set before deregister so that deregistrationFinished is
                        // called on this fragment.
                        LogonCore.getInstance().setLogonCoreListener(SettingFragment.this);
                        LogonCore.getInstance().deregister();
                    } else {
                        MultipleOnlineManager.closeAllStore();
                    }
                    // Runs last; its callback, not this thread, moves the user to the login
                    // screen.
                    logoutNewRfcInterface();
                }
            }).start();
        } catch(Exception e) {
            LogTool.e("LogoutThread " + e);
            e.printStackTrace();
            ToastTool.showShortBigToast(R.string.zhuxiaoshibai);
        }
    }

    /**
     * Called from OkHttp callback threads, so the work is posted to the main thread. WebView
     * storage is always cleared, but if the fragment has no activity by then, nothing else runs,
     * including clearing shared_user_info.
     */
    private void loginSuccess() {
        AndroidSchedulers.mainThread().scheduleDirect(()-> {
            WebStorage.getInstance().deleteAllData();
            Intent intent = new Intent();
            if (getActivity() != null) {
                intent.setClass(getActivity(), LoginNewActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing login activity and finishes the
                // activities above it instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                getActivity().finish();
                GrabbingOrder.remove();
                // Falls back to the same "user_info" file in case this runs before
                // onActivityCreated assigned the field.
                if (shared_user_info == null) {
                    shared_user_info = SanyCrmApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
                }
                shared_user_info.edit().clear().commit();// 退出后清空登录信息
                ToastTool.showShortBigToast(R.string.zhuxiaochenggong);
            }
        });
    }

    private void logoutNewRfcInterface() {
        // The host part comes from CommonUtils.getNewRfcUrlHeader, and only
        // "/SanyCRMInterface/logout" is appended.
        String url = CommonUtils.getNewRfcUrlHeader(SanyCrmApplication.getInstance()) + "/SanyCRMInterface/logout";
        OkHttpClient okHttpClient = OkHttpUtils.getOkHttpClient(SanyCrmApplication.getInstance());
        LogTool.d("url " + url);

        Request.Builder builder = new Request.Builder().url(url);
        // OkHttp requires a null body for GET, which is what is passed here.
        builder.method("GET", null);
        final Request request = builder.build();

        Call call = okHttpClient.newCall(request);
        // The call is asynchronous. Success and failure both lead to loginSuccess, so the user is
        // signed out locally even when the server cannot be reached.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loginSuccess();
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                // Closing the response releases its connection; the body is never read.
                response.close();
                loginSuccess();
            }
        });
    }

    @Override
    public void waitDialogCanced() {

    }

    @Override
    public void onResume() {
        // Called on every resume, so score, level, ranking and wallet reflect the server each time
        // the screen returns to the front.
        super.onResume();
        getScore();
        getWallet();
    }

    private void getWallet() {
        ApiRfcRequest.getWallet(new ApiRfcResponse<WalletResponse>(WalletResponse.class, false) {
            @Override
            protected void notifySuccess(WalletResponse walletResponse) {
                super.notifySuccess(walletResponse);
                if (walletResponse != null) {
                    // Sets the wallet total as the response returns it, with no formatting, and
                    // only when the response is not null.
                    YLLineLayout.getView(getView(), R.id.yLLL_wallet).setRightText(walletResponse.getTotalAmt());
                }
            }
        });
    }

    private void getScore() {
        // Both date arguments are the current moment, taken from two separate Calendar instances.
        ApiRfcRequest.getEngineerScore(Calendar.getInstance().getTime(), Calendar.getInstance().getTime(), new ApiRfcResponse<EngineerScoreResponse>(EngineerScoreResponse.class, false) {
            @Override
            protected void notifySuccess(EngineerScoreResponse engineerScoreResponse) {
                super.notifySuccess(engineerScoreResponse);
                // The level views and the medal row are shown only once a score model arrives;
                // until then they keep their layout visibility.
                if (engineerScoreResponse != null && engineerScoreResponse.getScoreModel() != null) {
                    // The same score string goes to the three level helpers below, so all three
                    // use the same bands for the picture, text and background.
                    UIUtils.setText(getView(), R.id.stv_score, engineerScoreResponse.getScoreModel().getScore() + "分");
                    UIUtils.show(getView(), R.id.iv_level, R.id.tv_level, R.id.ll_my_medal);
                    UIUtils.setImageViewRes(getView(), R.id.iv_level,getLeveImageId(engineerScoreResponse.getScoreModel().getScore()));
                    UIUtils.setText(getView(), R.id.tv_level, getLeveTextId(engineerScoreResponse.getScoreModel().getScore()));
                    UIUtils.setBackgroundResource(getView(), R.id.tv_level, getLeveTextBGId(engineerScoreResponse.getScoreModel().getScore()));
                    UIUtils.setText(getView(), R.id.stv_medal, getMedals(engineerScoreResponse.getScoreModel()));
                }
            }

            @Override
            protected void notifyFail(Throwable tx) {
            }
        });
        ApiRfcRequest.getEngineerRanking(new ApiRfcResponse<EngineerScoreResponse>(EngineerScoreResponse.class, false) {
            @Override
            protected void notifySuccess(EngineerScoreResponse engineerScoreResponse) {
                super.notifySuccess(engineerScoreResponse);
                if (engineerScoreResponse != null
                        && engineerScoreResponse.getRankModels() != null) {
                    // Every entry is checked against the user's BpId. If several entries match,
                    // the last one's rank is shown; if none matches, the ranking text stays as it
                    // was.
                    for (RankModel rankModel : engineerScoreResponse.getRankModels()) {
                        if (rankModel != null && ApiRfcRequest.getBpId().equals(rankModel.getBp())) {
                            UIUtils.setText(getView(), R.id.stv_ranking, rankModel.getRank() + "名");
                        }
                    }
                }
            }

            @Override
            protected void notifyFail(Throwable tx) {
            }
        });
    }

    /**
     * Adds up M1 to M6, and any field NumberUtils.isNumStr rejects counts as 0. For example, M1
     * "2", M2 "1.5" and the rest non-numeric give 3.5, returned as "3.5"; whole sums keep ".0",
     * such as "3.0".
     */
    private String getMedals(ScoreModel scoreModel) {
        if (scoreModel == null)
            return "-";
        double medal = 0;
        medal += NumberUtils.isNumStr(scoreModel.getM1()) ? Double.parseDouble(scoreModel.getM1()) : 0;
        medal += NumberUtils.isNumStr(scoreModel.getM2()) ? Double.parseDouble(scoreModel.getM2()) : 0;
        medal += NumberUtils.isNumStr(scoreModel.getM3()) ? Double.parseDouble(scoreModel.getM3()) : 0;
        medal += NumberUtils.isNumStr(scoreModel.getM4()) ? Double.parseDouble(scoreModel.getM4()) : 0;
        medal += NumberUtils.isNumStr(scoreModel.getM5()) ? Double.parseDouble(scoreModel.getM5()) : 0;
        medal += NumberUtils.isNumStr(scoreModel.getM6()) ? Double.parseDouble(scoreModel.getM6()) : 0;
        return medal + "";
    }

    /**
     * Bands: up to 250 is level 1, then each 50-point band up to 450 is levels 2 to 5, above 450
     * and below 500 is level 6, and 500 or more is level 7. For example, 320 gives ic_level_3, and
     * 499.9 gives ic_level_6.
     */
    private int getLeveImageId(String scoreStr) {
        if (NumberUtils.isNumStr(scoreStr)) {
            double score = Double.parseDouble(scoreStr);
            if (score <= 250) { // 黑铁
                return R.drawable.ic_level_1;
            } else if (score > 250 && score <= 300) { // 青铜
                return R.drawable.ic_level_2;
            } else if (score > 300 && score <= 350) { // 白银
                return R.drawable.ic_level_3;
            } else if (score > 350 && score <= 400) { // 黄金
                return R.drawable.ic_level_4;
            } else if (score > 400 && score <= 450) { // 铂金
                return R.drawable.ic_level_5;
            } else if (score > 450 && score < 500) { // 钻石
                return R.drawable.ic_level_6;
            } else if (score >= 500) { // 王者
                return R.drawable.ic_level_7;
            }
        }
        return R.drawable.ic_level_1;
    }
    /**
     * Uses the same bands as getLeveImageId to return the label text, so changing a threshold
     * means changing all three helpers. A non-numeric score gives the lowest label.
     */
    private String getLeveTextId(String scoreStr) {
        if (NumberUtils.isNumStr(scoreStr)) {
            double score = Double.parseDouble(scoreStr);
            if (score <= 250) { // 黑铁
                return "黑铁";
            } else if (score > 250 && score <= 300) { // 青铜
                return "青铜";
            } else if (score > 300 && score <= 350) { // 白银
                return "白银";
            } else if (score > 350 && score <= 400) { // 黄金
                return "黄金";
            } else if (score > 400 && score <= 450) { // 铂金
                return "铂金";
            } else if (score > 450 && score < 500) { // 钻石
                return "钻石";
            } else if (score >= 500) { // 王者
                return "王者";
            }
        }
        return "黑铁";
    }
    /**
     * Uses the same bands for the background drawable of the level label, and a non-numeric score
     * falls back to bg_level_1.
     */
    private int getLeveTextBGId(String scoreStr) {
        if (NumberUtils.isNumStr(scoreStr)) {
            double score = Double.parseDouble(scoreStr);
            if (score <= 250) {
                return R.drawable.bg_level_1;
            } else if (score > 250 && score <= 300) {
                return R.drawable.bg_level_2;
            } else if (score > 300 && score <= 350) {
                return R.drawable.bg_level_3;
            } else if (score > 350 && score <= 400) {
                return R.drawable.bg_level_4;
            } else if (score > 400 && score <= 450) {
                return R.drawable.bg_level_5;
            } else if (score > 450 && score < 500) {
                return R.drawable.bg_level_6;
            } else if (score >= 500) {
                return R.drawable.bg_level_7;
            }
        }
        return R.drawable.bg_level_1;
    }

}
