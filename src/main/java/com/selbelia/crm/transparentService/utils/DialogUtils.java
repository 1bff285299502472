/*
 * Shows the app's modal prompts from any Activity: a location warning that can open system
 * settings, a pause confirmation, and a reminder that sends the user to an earlier unfinished
 * order. The warning and reminder dialogs are held in static fields, so the dismiss methods can
 * close whichever one is open and clear the reference. Each new show call replaces the stored
 * reference.
 */
package com.selbelia.crm.transparentService.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.PromptDialog2;
import com.selbelia.crm.common.interfaces.IDialogDispatch;
import com.selbelia.crm.order.activity.OrderDetailPreActivity;
import com.selbelia.crm.transparentService.ui.dialog.AlertGetLocationPermissionDialog;
import com.selbelia.crm.transparentService.ui.dialog.SingleBtnDialog;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;

public class DialogUtils {
    private static SingleBtnDialog mReminderDialog;
    private static AlertGetLocationPermissionDialog mWarningDialog;
    private static SingleBtnDialog mPauseDialog;

    /**
     * The left button only closes the dialog. The right button closes it, opens settings and
     * finishes the calling activity, so that screen is gone when the user returns.
     */
    public static void showWarningDialog(Activity activity) {
        AlertGetLocationPermissionDialog dialog = new AlertGetLocationPermissionDialog(activity);
        mWarningDialog = dialog;
        mWarningDialog.setLeftBtnText(R.string.help);
        mWarningDialog.setRightBtnText(R.string.gosetting);
        mWarningDialog.setContent(R.string.getlocationerrornote);
        mWarningDialog.setDialogHeaderIcon(R.drawable.icon_dialog_location);
        mWarningDialog.setLeftBtnOnClickListener(v -> {
            dialog.dismiss();
        });
        mWarningDialog.setRightBtnOnClickListener(v -> {
            dialog.dismiss();
            getAppDetailSettingIntent(activity);
            activity.finish();
        });
        mWarningDialog.show();
    }

    /**
     * Opens the general system settings screen. If starting it fails, the error is printed and
     * ignored, so the caller still goes on to finish.
     */
    public static void getAppDetailSettingIntent(Activity activity){
        try {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The confirm callback passes null as the View to the listener, so a listener must not use its
     * argument; a null listener is skipped. This dialog is created on each call and is not stored.
     */
    public static void showPauseDialog(Activity activity, View.OnClickListener onClickListener) {
        PromptDialog2.newInstance(activity)
                .title("服务暂停")
                .content(activity.getString(R.string.pause_reminder))
                .okText("暂停")
                .okClickCallBack(new IDialogDispatch() {
                    @Override
                    public void dialogDispatch() {
                        if(onClickListener != null){
                            onClickListener.onClick(null);
                        }
                    }
                })
                .cancelText("取消").show();
    }


    public static void showReminderDialog(Activity activity, String orderId, String orderType) {
        mReminderDialog = new SingleBtnDialog(activity);
        mReminderDialog.setBtnText(R.string.complete_pre_order);
        // The string resource is a format pattern whose first placeholder receives orderId.
        String content = String.format(activity.getResources().getString(R.string.dialog_uncompleted_order_content), orderId);
        mReminderDialog.setContent(content);
        mReminderDialog.setDialogHeaderIcon(R.drawable.ic_dialog_alert);
        mReminderDialog.setBtnClickListener(v -> {
            mReminderDialog.dismiss();


            // The steps run in this order: finish any open screen of that detail class, finish the
            // caller, then start a new detail screen for the pending order. That order is built
            // from the id and type only, with an empty device id.
            SanyCrmApplication.getInstance().finishActivity(OrderDetailPreActivity.class);
            activity.finish();
            ServiceOrder order = new ServiceOrder();
            order.setOrderId(orderId);
            order.setOrderType(orderType);
            order.setDeviceId("");
            OrderDetailPreActivity.start(activity, order);
        });
        mReminderDialog.show();
    }

    /**
     * If no reminder is showing, this only clears the field, so it can be called repeatedly.
     */
    public static void dismissReminderDialog() {
        if (mReminderDialog != null && mReminderDialog.isShowing()) {
            mReminderDialog.dismiss();
        }
        mReminderDialog = null;
    }

    public static void dismissPauseDialog() {
        if (mPauseDialog != null && mPauseDialog.isShowing()) {
            mPauseDialog.dismiss();
        }
        mPauseDialog = null;
    }

    public static void dismissWarningDialog() {
        if (mWarningDialog != null && mWarningDialog.isShowing()) {
            mWarningDialog.dismiss();
        }
        mWarningDialog = null;
    }
}
