/*
 * Runs two app-version checks, each of which can end in a prompt dialog. checkNewVersion throttles
 * itself through a timestamp in the user_info preferences unless forced, then asks the service for
 * the latest build. When that build is newer than the installed version, its dialog's OK opens the
 * download URL, and dismissing a forced update closes every activity. checkVersion asks a second
 * endpoint by type and language, and uses the reply's visibility flag and notice type to show a
 * dialog, skip it, quit the process on dismissal, or toast that the app is current.
 */
package com.selbelia.crm.index.data;

import static android.content.Context.MODE_PRIVATE;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.PromptDialog2;
import com.selbelia.crm.common.interfaces.IDialogDispatch;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.gorder.net.ApiRequest;
import com.selbelia.crm.gorder.net.ApiResponse;
import com.selbelia.crm.index.bean.UpdateBean;
import com.selbelia.crm.transparentService.data.ServiceApiManager;

public class CheckUpdate {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000. Its name is reused below as a
     * literal preference key.
     */
    public static final long CHECK_UPDATE_INTERVAL_TIME = 86400000L;

    /**
     * Automatic check: throttled, and silent when no newer version exists.
     */
    public static void checkNewVersion() {
        checkNewVersion(false);
    }
    public static void checkNewVersion(boolean isForeCheck) {
        // When isForeCheck is true, the timestamp test is skipped entirely.
        if(!isForeCheck) {
            SharedPreferences sharedPreferences = SanyCrmApplication.getInstance().getSharedPreferences("user_info", MODE_PRIVATE);
            // Zero means no check was ever recorded, which always allows one. Example: recorded at
            // 10:00 and called at 09:00 the next day gives 23 h ≤ 24 h, so it returns; exactly 24
            // h also returns.
            long lastCheckTime = sharedPreferences.getLong("CHECK_UPDATE_INTERVAL_TIME", 0);
            //最后一次检查时间大于24小时才进行新版本检查
            if (lastCheckTime != 0 && (System.currentTimeMillis() - lastCheckTime <= CHECK_UPDATE_INTERVAL_TIME))
                return;
        }
        ServiceApiManager.getInstance().checkAppVersion(new ApiResponse<JsonObject>(JsonObject.class) {

            @Override
            protected void notifySuccess(JsonObject responseBody) {
                if(responseBody != null && responseBody.has("data")) {
                    JsonObject data = responseBody.getAsJsonObject("data");
                    if (data != null && data.has("buildVersion") && data.has("downloadURL")) {
                        String version = data.get("buildVersion").getAsString();
                        final String downloadUrl = data.get("downloadURL").getAsString();
                        // buildUpdateDescription and needForceUpdate are read without a has check,
                        // so the reply must carry both whenever the two checked keys are present.
                        String tips = data.get("buildUpdateDescription").getAsString();
                        final boolean needForceUpdate = data.get("needForceUpdate").getAsBoolean();
                        // Only a positive compareVersion result against the installed version
                        // offers the update. Zero or below falls to the forced-check branch.
                        if (NumberUtils.compareVersion(version, CommonUtils.getAppVersion(SanyCrmApplication.getInstance())) > 0) {
                            // Without a live top activity nothing is shown and no timestamp is
                            // saved, so the next automatic call checks again.
                            if (SanyCrmApplication.getInstance().mTopActivity != null
                                    && SanyCrmApplication.getInstance().mTopActivity.get() != null) {
                                SharedPreferences sharedPreferences = SanyCrmApplication.getInstance().getSharedPreferences("user_info", MODE_PRIVATE);
                                // The throttle timestamp is written only here, just before a newer
                                // version is offered; replies with no newer version leave it
                                // unchanged.
                                sharedPreferences.edit().putLong("CHECK_UPDATE_INTERVAL_TIME", System.currentTimeMillis()).commit();
                                PromptDialog2 dialog = PromptDialog2.newInstance(SanyCrmApplication.getInstance().mTopActivity.get());
                                dialog.setCancelable(false);
                                dialog.title("温馨提示");
                                dialog.content("CRM有新的版本需要更新，请卸载后重新下载并安装！\n" + tips);
                                dialog.okText("确认");
                                // A forced update gets no cancel button and cannot be closed by
                                // tapping outside; the setCancelable(false) above applies in both
                                // cases.
                                dialog.setCanceledOnTouchOutside(!needForceUpdate);
                                if(!needForceUpdate)
                                    dialog.cancelText("取消");
                                dialog.okClickCallBack(new IDialogDispatch() {
                                    @Override
                                    public void dialogDispatch() {
                                        // Opens downloadUrl with a VIEW intent from the current
                                        // top activity, posted to that activity's UI thread.
                                        SanyCrmApplication.getInstance().mTopActivity.get().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent();
                                                intent.setAction("android.intent.action.VIEW");
                                                Uri content_url = Uri.parse(CommonUtils.To_String(downloadUrl));
                                                intent.setData(content_url);
                                                SanyCrmApplication.getInstance().mTopActivity.get().startActivity(intent);
                                            }
                                        });
                                    }
                                });
                                // Any dismissal of a forced-update dialog finishes all activities
                                // through the application.
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (needForceUpdate) {
                                            SanyCrmApplication.getInstance().finishAllActivity();
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        } else if (isForeCheck) {
                            // Only a forced check reports that no newer version exists; automatic
                            // checks stay silent in that case.
                            PromptDialog2 dialog = PromptDialog2.newInstance(SanyCrmApplication.getInstance().mTopActivity.get());
                            dialog.setTitle("温馨提示");
                            dialog.content("没有新的版本");
                            dialog.okText("确定");
                            dialog.show();
                        }
                    }
                }
            }

            @Override
            protected void notifyFail(Throwable e) {

            }
        });
    }

    /**
     * Defaults to type "2" with language "cn".
     */
    public static void checkVersion() {
        checkVersion("2","cn");
    }

    public static void checkVersion(String type, String language) {
        // The extra ApiResponse flag is true only for type "2".
        ApiRequest.checkVersion(type, language, new ApiResponse<UpdateBean>(UpdateBean.class, "2".equals(type)) {
            @Override
            protected void notifySuccess(UpdateBean responseBody) {
                super.notifySuccess(responseBody);
                if (responseBody != null && responseBody.getData() != null) {
                    // A dialog is considered when the reply marks itself visible with "Y" or the
                    // caller passed type "1". Otherwise only type "2" gets a toast showing the
                    // installed version.
                    if (("Y".equals(responseBody.getData().getIsVisible()) || "1".equals(type))) {
                        if (responseBody.getData().getUpdate() != null) {
                            PromptDialog2 dialog = PromptDialog2.newInstance(ApplicationUtils.getTopActivity());
                            dialog.title("您有新的版本")
                                    .content(responseBody.getData().getUpdate().getDescription());
                            // The dialog is built above but shown only inside this block, so an
                            // update without a NoticeType shows nothing.
                            if (responseBody.getData().getUpdate().getNoticeType() != null) {
                                dialog.okText("更新");
                                dialog.okClickCallBack(() -> {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(CommonUtils.To_String(responseBody.getData().getUpdate().getNoticeType().getPayload()));
                                    intent.setData(content_url);
                                    ApplicationUtils.getTopActivity().startActivity(intent);
                                });
                                // Notice type "3" makes the dialog uncancelable and ends the
                                // process with System.exit(0) when the dialog is dismissed.
                                if ("3".equals(responseBody.getData().getUpdate().getNoticeType().getType())) {
                                    dialog.setCancelable(false);
                                    dialog.setOnDismissListener(dialog1 -> System.exit(0));
                                } else if ("1".equals(type) && "1".equals(responseBody.getData().getUpdate().getNoticeType().getType())) {
                                    // Type "1" combined with notice type "1" returns before show,
                                    // so no dialog appears. Example: type "1" with notice type "2"
                                    // falls to the else branch and shows the dialog with a cancel
                                    // button.
                                    return;
                                } else {
                                    dialog.cancelText("取消");
                                }
                                dialog.show();
                            }
                        }

                    } else if ("2".equals(type))
                        ToastTool.showShortBigToast(ApplicationUtils.getCurApplication().getString(R.string.ninyijingshizuixinban) + " " + ApplicationUtils.getCurApplication().getString(R.string.banbenhaowei) + CommonUtils.getAppVersion(SanyCrmApplication.getInstance()));
                }
            }
        });
    }
}
