/*
 * Drives a key-blocking dialog flow around a glasses device. Once permissions are granted, it
 * reads an integer mode from the launching intent and shows a connecting spinner, an upgrading
 * spinner, a firmware-upgrade prompt or a device-occupied alert. Later intents arriving in
 * onNewIntent, and SDK callbacks such as onDeviceConnect and onError, advance the same state by
 * stopping the timer and swapping dialogs. A one-shot scheduled timer closes the screen after 10,
 * 20 or 70 seconds if nothing else does first. dismissAndFinish tears down every dialog, the timer
 * and the SDK listener before finishing, and onDestroy repeats that cleanup and may also destroy
 * the SDK.
 */
package com.selvovel.glass3.platform;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.platform.base.BasePermissionActivity;
import com.selvovel.glass3.platform.utils.SelvoVelApplication;
import com.selvovel.glass3.platform.utils.PropertiesUtils;
import com.selvovel.android.library.common.exception.BaseException;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.ToastUtils;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ConnectDialogActivity extends BasePermissionActivity implements ConnectionStatusListener {

    /**
     * Spinner shown while waiting for the device to connect; it is cancelled and nulled whenever
     * another dialog, a result or a teardown takes over.
     */
    private ProgressDialog connectDialog;
    /**
     * Spinner shown during a firmware upgrade; like connectDialog it is not cancelable, so only
     * code can close it.
     */
    private ProgressDialog updateDialog;
    /**
     * Static, so it is one flag for the whole process rather than one per instance: it is set true
     * in onCreate and onPermissionAccepted, and cleared in dismissAndFinish and onDestroy.
     */
    public static boolean isOpen=false;
    /**
     * Stays -1 until onPermissionAccepted reads the launch intent, where a missing extra gives 0;
     * onDeviceConnect later branches on 101 and 102.
     */
    private int firmwareIntent = -1;//启动类型：0连接，101升级中，102检查升级，103设备被占用，104等待鉴权
    /**
     * Read from the launch intent's deviceID extra, with -1 when absent. The 102 branch treats -1
     * as missing and otherwise passes the value as the first version argument of showUpdatePrompt.
     */
    private long deviceId;
    private AlertDialog occupiedDialog;
    /**
     * Either null or a live one-shot timer. Every stop pairs shutdownNow with setting it to null,
     * which is what lets startTimeout create a fresh one.
     */
    private ScheduledExecutorService timeoutExecutor;
    /**
     * Read only when startTimeout schedules, so changing it does not move a timer that is already
     * pending; it is raised to 20000 by a 104 intent and to 70000 for upgrades.
     */
    private long timeoutMillis=10000;//设置超时时间10s
    private final String logTag = "ConnectDialogActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOpen=true;


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later intents reuse the launch intent's extra keys; errorCode defaults to -101, which
        // marks an intent that carries no upgrade result.
        if (intent == null) return;
            int updateMark = intent.getIntExtra("update_frimware",0);
            int errorCode = intent.getIntExtra("errorCode",-101); //errorCode为0表示固件升级成功
            // 101 without a result switches the connecting spinner to the upgrade spinner. The
            // timer is stopped here and not restarted, and nothing happens at all if the
            // connecting spinner is not showing.
            if (updateMark == 101 && errorCode == -101){
                if (connectDialog != null && connectDialog.isShowing()){
                    connectDialog.cancel();
                    connectDialog = null;
                    if (timeoutExecutor != null && !timeoutExecutor.isShutdown()){
                        timeoutExecutor.shutdownNow();
                        timeoutExecutor = null;
                    }
                    showUpdateDialog();
                }
            }
            // 101 with a result ends the screen. 0 toasts success, and any other code toasts the
            // firmware error text, which is empty for codes outside 8 to 12.
            if (updateMark == 101 && errorCode != -101){
                if (errorCode == 0){
                    ToastUtils.showShort(this,R.string.selvovel_platform_connect_dialog_update_success);
                }else {
                    ToastUtils.showShort(this,ErrorCode.getFirmwareErrorMessage(this,errorCode));
                }
                dismissAndFinish();
            }
            if (updateMark == 103){
                //USB冲突，直接弹出冲突对话框
                String occupiedName = intent.getStringExtra("app_name");
                // Replacing null with an empty string keeps the alert message from starting with
                // the text "null", which string concatenation would otherwise produce.
                occupiedName = occupiedName == null ? "" : occupiedName;
                if (updateDialog != null && updateDialog.isShowing()){
                    updateDialog.cancel();
                    updateDialog = null;
                }
                if (connectDialog != null && connectDialog.isShowing()){
                    connectDialog.cancel();
                    connectDialog = null;
                }
                if (timeoutExecutor != null && !timeoutExecutor.isShutdown()){
                    timeoutExecutor.shutdownNow();
                    timeoutExecutor = null;
                }
                showOccupiedDialog(occupiedName);
            }
            if (updateMark == 104){
                //无需关闭弹框，延长超时时间为20s
                timeoutMillis = 20000;
                // Restarts a running timer so the 20000 ms value applies from now. With no timer
                // running, only the value changes and takes effect on the next startTimeout. The
                // executor must be nulled first, or startTimeout would return early.
                if (timeoutExecutor != null && !timeoutExecutor.isShutdown()){
                    timeoutExecutor.shutdownNow();
                    timeoutExecutor = null;
                    startTimeout();
                }
            }
        
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onRestart(){
        super.onRestart();
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onPermissionAccepted(boolean isAccepted) {
        isOpen=true;
        // Passing true lets bgDimEnable override attributes the current theme already sets.
        this.getTheme().applyStyle(R.style.bgDimEnable,true);
        // Without a launch intent, firmwareIntent stays -1 and no case of the switch below
        // matches.
        if (getIntent() != null){
            firmwareIntent = getIntent().getIntExtra("update_frimware",0);
            deviceId = getIntent().getLongExtra("deviceID",-1);
        }
        LogUtil.i(logTag, "onPermissionAccepted:" + isAccepted + " frimeware_intent:" + firmwareIntent + " firmeareVersion:" + deviceId);

        if (isAccepted) {

            // Cases 101 and 0 get their timer from the check after the switch, 104 starts one
            // inline, and 102 and 103 run without one. Any other value leaves the screen open with
            // no dialog and no timer.
            switch (firmwareIntent){
                case 101:
                    // The 70000 ms value below only takes effect because startTimeout runs after
                    // the switch.
                    showUpdateDialog();
                    timeoutMillis = 70000;//升级固件，设置超时70s
                    break;
                case 102:
                    //更新固件提示框
                    String firmwareVersion = PropertiesUtils.getProperties(this).getProperty("FirmwareVersion");
                    // ProjectNameG26 must be present; otherwise the screen closes before any
                    // version comparison.
                    String projectName = PropertiesUtils.getProperties(this).getProperty("ProjectNameG26");
                    // Logs, finishes and returns without a dialog or a timer.
                    if (TextUtils.isEmpty(projectName)){
                        LogUtil.e(logTag, "SDK project name error");
                        dismissAndFinish();
                        return;
                    }
                    // Long.valueOf needs a decimal FirmwareVersion, so a non-numeric property
                    // throws NumberFormatException out of this callback. Example: FirmwareVersion
                    // "7" with deviceId 5 calls showUpdatePrompt(5, 7), which prompts because 7 >
                    // 5.
                    if (TextUtils.isEmpty(firmwareVersion) || deviceId == -1){
                        LogUtil.e(logTag, "checkupdatefirmware error");
                        dismissAndFinish();
                    }else {
                        showUpdatePrompt(deviceId,Long.valueOf(firmwareVersion));
                    }
                    break;
                case 103:
                    // Same teardown as the 103 path in onNewIntent, so the occupied alert is left
                    // alone on screen with no timer to close it.
                    String occupiedName = getIntent().getStringExtra("app_name");
                    occupiedName = occupiedName == null ? "" : occupiedName;
                    if (updateDialog != null && updateDialog.isShowing()){
                        updateDialog.cancel();
                        updateDialog = null;
                    }
                    if (connectDialog != null && connectDialog.isShowing()){
                        connectDialog.cancel();
                        connectDialog = null;
                    }
                    if (timeoutExecutor != null && !timeoutExecutor.isShutdown()){
                        timeoutExecutor.shutdownNow();
                        timeoutExecutor = null;
                    }
                    showOccupiedDialog(occupiedName);
                    break;
                case 104:
                    // 104 differs from 0 only in arming the timer, at the current timeoutMillis
                    // (10000 unless changed), before the spinner appears; both hand this activity
                    // to the SDK's init.
                    SelvoVelGlass3SDK.getInstance().init(this,this);
                    startTimeout();
                    showConnectDialog();
                    break;
                case 0:
                    SelvoVelGlass3SDK.getInstance().init(this,this);
                    showConnectDialog();
                    break;
            }
            // Done after the switch so that case 101 has already raised timeoutMillis to 70000;
            // case 0 uses the default 10000.
            if (firmwareIntent == 101 || firmwareIntent == 0){
                startTimeout();
            }
        } else {
            // Denied permissions close the screen at once; no SDK init or timer is started.
            ToastUtils.showShort(this,R.string.selvovel_platform_some_permission_denied);
            dismissAndFinish();
        }
    }

    @Override
    public void onServiceConnected(List<IGlass3Device> glass3DeviceList) {
    }

    @Override
    public void onServiceDisconnected() {

    }

    @Override
    public void onDeviceConnect(IGlass3Device glass3Device) {
        // A null device calls finish directly and skips dismissAndFinish, so the dialogs, timer
        // and listener are left to onDestroy.
        if (glass3Device == null){
            finish();
            return;
        }
        int vid = glass3Device.getUsbDevice().getVendorId();
        int pid = glass3Device.getUsbDevice().getProductId();
        // A device with vendor 0x2e09 and product 0x32 is ignored entirely: no dialog or timer
        // changes, so the screen keeps waiting.
        if (0x2e09 == vid && 0x32 == pid){
            return;
        }
        if (connectDialog != null && connectDialog.isShowing()){
            connectDialog.cancel();
            connectDialog = null;
        }
        
        //升级流程中设备重新连接，视为升级成功并结束弹窗
        if (firmwareIntent == 101) {
            if (updateDialog != null && updateDialog.isShowing()){
                updateDialog.cancel();
                updateDialog = null;
            }
            // Both this posted Runnable and the dismissAndFinish call below end the activity. The
            // success toast comes only from the Runnable, which runs immediately if this callback
            // is already on the UI thread.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort(ConnectDialogActivity.this,R.string.selvovel_platform_connect_dialog_update_success);
                    finish();
                }
            });
            dismissAndFinish();
            return;
        }
        //pid为0x31的设备，检查固件版本
        if (firmwareIntent != 102 && 0x2e09 == vid && 0x31 == pid){
            try {
                // Stopping the timer first means the upgrade prompt waits for the user with no
                // deadline.
                if (timeoutExecutor != null && !timeoutExecutor.isShutdown()){
                    timeoutExecutor.shutdownNow();
                    timeoutExecutor = null;
                }
                // Reads the first device in the SDK's list, not the glass3Device argument. Intent
                // 102 skips this whole check because onPermissionAccepted already compared
                // versions.
                FirmwareInfo info = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList().get(0).getFirmwareInfo();
                String firmwareVersion = PropertiesUtils.getProperties(getApplicationContext()).getProperty("FirmwareVersion");
                if (info == null || TextUtils.isEmpty(firmwareVersion)){
                    LogUtil.e(logTag, "checkupdatefirmware error");
                    dismissAndFinish();

                }else {
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // firmwareVersion receives info.version and currentVersion the
                            // configured value. For example, info.version 5 with FirmwareVersion 7
                            // prompts, while 7 with 7 toasts connected and finishes.
                            showUpdatePrompt(Long.valueOf(info.version), Long.valueOf(firmwareVersion));
                        }
                    });
                }
                
            }catch (BaseException e){
                // A failure to read the device list or firmware info ends the screen instead of
                // leaving the spinner up.
                e.printStackTrace();
                LogUtil.e(logTag, "checkupdatefirmware error:" + e.toString());
                dismissAndFinish();
            }
            
            return;
        }
        //清除定时器
        if (timeoutExecutor != null && !timeoutExecutor.isShutdown()){
            timeoutExecutor.shutdownNow();
            timeoutExecutor = null;
        }
        // Posted so the toast and teardown run on the UI thread, whichever thread delivered this
        // callback.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //连接成功
                ToastUtils.showShort(ConnectDialogActivity.this, R.string.selvovel_platform_device_connected);
                dismissAndFinish();
            }
        });
    }

    @Override
    public void onDeviceDisconnect(IGlass3Device glass3Device) {
        LogUtil.i("SDK onDeviceDisconnect");
    }

    @Override
    public void onError(int errorCode, String error) {
        // Any SDK error ends the screen. Codes 1 to 7 map to local strings, and all others go to
        // ResultCode through ErrorCode.getErrorMessage.
        ToastUtils.showLong(this, ErrorCode.getErrorMessage(this,errorCode));
        dismissAndFinish();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    @Override
    protected void onDestroy() {
        // Repeats the dismissAndFinish teardown for exits that call finish() directly: a null
        // device, no update needed, and the posted Runnable after an upgrade reconnect.
        super.onDestroy();
        if (updateDialog != null && updateDialog.isShowing()){
            updateDialog.cancel();
            updateDialog = null;
        }
        if (connectDialog != null && connectDialog.isShowing()){
            connectDialog.cancel();
            connectDialog = null;
        }
        if (timeoutExecutor != null && !timeoutExecutor.isShutdown()){
            timeoutExecutor.shutdownNow();
            timeoutExecutor = null;
        }
        if (occupiedDialog != null && occupiedDialog.isShowing()){
            occupiedDialog.dismiss();
            occupiedDialog = null;
        }
        // Unregisters even if dismissAndFinish already did.
        SelvoVelGlass3SDK.getInstance().unRegisterConnectionListener(this);
        // The SDK itself is destroyed only when the application allows it; otherwise it stays
        // alive after this screen closes.
        if (SelvoVelApplication.getInstance().isCanOnDestroySDK()) {
            SelvoVelGlass3SDK.getInstance().destroy();
        }
        isOpen=false;
    }
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        //直接禁止返回键
    }

    /**
     * Returning true marks every key, back included, as handled, so the dialogs can only close
     * through the code paths above.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截所有按键
        return true;
    }

    private void showUpdateDialog(){
        // Calling again while one is visible does nothing, so repeated 101 intents do not stack
        // spinners.
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        updateDialog = new ProgressDialog(this);
        // Not cancelable, so back presses and outside touches cannot dismiss it.
        updateDialog.setCancelable(false);
        updateDialog.setTitle(R.string.selvovel_platform_connect_dialog_title_updateing);
        updateDialog.setMessage(getString(R.string.selvovel_platform_connect_dialog_msg_update));
        updateDialog.show();
    }
    
    private void showConnectDialog() {
        // No-op while a connecting spinner is already visible; the new one is also not cancelable.
        if (connectDialog != null && connectDialog.isShowing()) {
            return;
        }
        connectDialog = new ProgressDialog(this);
        connectDialog.setCancelable(false);
        connectDialog.setTitle(R.string.selvovel_platform_connect_dialog_title);
        connectDialog.setMessage(getString(R.string.selvovel_platform_connect_dialog_msg));
        connectDialog.show();
    }

    private void showUpdatePrompt(final long firmwareVersion, final long currentVersion){
        // Prompts when the device version is unknown (0) or the configured currentVersion is
        // newer. firmwareVersion 5 with currentVersion 7 prompts, while 7 with 7, or 8 with 7,
        // toasts connected and finishes.
        if (firmwareVersion == 0 || currentVersion > firmwareVersion){
            //设备固件版本未知或低于SDK配置的版本，提示升级
            StringBuffer spanString = new StringBuffer();
            String name = SelvoVelApplication.getInstance().getApplicationName(this);
            // Names of 8 or more characters are cut to their first 8 and suffixed with "...", so a
            // name of exactly 8 characters still gains the ellipsis.
            if (name.length() >= 8){
                name = name.substring(0,8)+"...";
            }
            // The message is built as HTML so that fromHtml can render the app name and both
            // versions in bold.
            spanString.append("<p><b>"+name+"</b>"+getResources().getString(R.string.selvovel_platform_connect_dialog_update_wrod)+"<b>");
            spanString.append(currentVersion+"</b></p>");
            spanString.append("<p>"+getResources().getString(R.string.selvovel_platform_connect_dialog_update_wrod1)+"<b>");
            spanString.append(firmwareVersion+"</b></p>");
            Spanned spanned;
            // The two-argument fromHtml exists only from API 24 (N), so older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                spanned = Html.fromHtml(spanString.toString().trim(),Html.FROM_HTML_MODE_COMPACT);
            }else {
                spanned = Html.fromHtml(spanString.toString().trim());
            }
            // Removes the connecting spinner so that the prompt is the only dialog.
            if (connectDialog != null && connectDialog.isShowing()){
                connectDialog.cancel();
                connectDialog = null;
            }

            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(spanned)
                    .setTitle(R.string.selvovel_platform_connect_dialog_title_update)
                    .setPositiveButton(getResources().getString(R.string.selvovel_platform_connect_dialog_update), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                                //升级
                                try {
                                   // Takes the first device in the SDK list and casts it to
                                   // Glass3Device; a null entry shows the upgrade-fail toast and
                                   // closes.
                                   Glass3Device device =  (Glass3Device) SelvoVelGlass3SDK.getInstance().getGlass3DeviceList().get(0);
                                   if (device != null){
                                       // The upgrade spinner and a 70000 ms timer are set up
                                       // before the update is requested. startTimeout returns
                                       // early if a timer is already running, and in that case the
                                       // existing deadline stays.
                                       showUpdateDialog();
                                       timeoutMillis = 70000;//升级固件，设置超时70s
                                       startTimeout();
                                       device.setFirmwareUpdateCallback(new DeviceManager.UpdateFirmWareCallBack() {
                                           @Override
                                           public void onSuccess() {
                                               // Result callbacks post to the UI thread before
                                               // touching toasts or dialogs, since they may be
                                               // delivered from another thread.
                                               ConnectDialogActivity.this.runOnUiThread(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       ToastUtils.showShort(ConnectDialogActivity.this,R.string.selvovel_platform_connect_dialog_update_success);
                                                       dismissAndFinish();
                                                   }
                                               });
                                           }

                                           @Override
                                           public void onFail(int error) {
                                               ConnectDialogActivity.this.runOnUiThread(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       ToastUtils.showShort(ConnectDialogActivity.this, ErrorCode.getFirmwareErrorMessage(ConnectDialogActivity.this,error));
                                                       dismissAndFinish();
                                                   }
                                               });
                                           }
                                       });
                                   }else {
                                       ToastUtils.showShort(ConnectDialogActivity.this,R.string.selvovel_platform_connect_dialog_update_fail);
                                       dismissAndFinish();
                                   }
                                }catch (BaseException e){
                                    // An SDK exception while fetching the device closes the screen
                                    // without a toast.
                                    e.printStackTrace();
                                    dismissAndFinish();
                                }


                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.selvovel_platform_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            dismissAndFinish();
                        }
                    }).create().show();
        }else {
            ToastUtils.showShort(this,R.string.selvovel_platform_device_connected);
            // Uses finish() rather than dismissAndFinish, so the teardown is left to onDestroy.
            finish();
        }

    }

    /**
     * Synchronized on the activity, as is showOccupiedDialog, so two callers cannot run this
     * teardown at once. Each step checks for null and isShowing, so a repeat call skips them and
     * only unregisters and finishes again. A dialog that exists but is not showing keeps its field
     * reference.
     */
    private synchronized void dismissAndFinish(){
        isOpen=false;
        if (updateDialog != null && updateDialog.isShowing()){
            updateDialog.cancel();
            updateDialog = null;
        }
        if (connectDialog != null && connectDialog.isShowing()){
            connectDialog.cancel();
            connectDialog = null;
        }
        if (timeoutExecutor != null && !timeoutExecutor.isShutdown()){
            timeoutExecutor.shutdownNow();
            timeoutExecutor = null;
        }
        if (occupiedDialog != null && occupiedDialog.isShowing()){
            occupiedDialog.dismiss();
            occupiedDialog = null;
        }
        SelvoVelGlass3SDK.getInstance().unRegisterConnectionListener(this);
        finish();
    }

    /**
     * Replaces any visible occupied alert instead of stacking a second one. The confirm button is
     * the only way out, because the dialog is not cancelable and keys are consumed.
     */
    private synchronized void showOccupiedDialog(String occupiedName){
        if (occupiedDialog != null && occupiedDialog.isShowing()){
            occupiedDialog.dismiss();
            occupiedDialog = null;
        }
        occupiedDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.selvovel_platform_device_occupied_title))
                .setMessage(occupiedName + getString(R.string.selvovel_platform_device_occupied))
                .setNegativeButton(getString(R.string.selvovel_platform_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissAndFinish();
                    }
                })
                .setCancelable(false)
                .create();
        occupiedDialog.show();
    }

    private void startTimeout(){
        // Never restarts or extends an existing timer. Callers that need a new duration, such as
        // the 104 intent path, shut down and null the executor first.
        if (timeoutExecutor != null && !timeoutExecutor.isShutdown()){
            LogUtil.e(logTag,"TimeOutservice is started");
            return;
        }
        // One thread is enough for the single delayed task; the thread name makes it recognisable
        // in thread dumps.
        timeoutExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("ConnectDialogActivityTimeOut");
                thread.setPriority(Thread.MAX_PRIORITY);
                return thread;
            }
        });
        // One-shot: after timeoutMillis, captured at this call, it toasts a timeout on the UI
        // thread and closes the screen. shutdownNow elsewhere drops the pending task before it
        // fires.
        timeoutExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                ConnectDialogActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(ConnectDialogActivity.this,R.string.selvovel_platform_connect_glxss_connect_timeout);
                        dismissAndFinish();
                    }
                });
            }
        },timeoutMillis,TimeUnit.MILLISECONDS);
    }

}
