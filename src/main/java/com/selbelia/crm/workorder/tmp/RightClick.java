/*
 * Shows a three-choice action menu for the order held in the static mDataModel and launches the
 * matching screen for the chosen entry. The click handler opens the menu only once mDataModel is
 * set, and every later step reads that same static field. The first choice requests the order
 * header from ServiceApiManager and forwards ten header values to MaintenanceReplacementActivity.
 * The other two start TechnicalSupportActivity or WebActivity at once with extras taken from the
 * model, all from the application's current top activity.
 */
package com.selbelia.crm.workorder.tmp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.gorder.net.ApiResponse;
import com.selbelia.crm.transparentService.data.ServiceApiManager;
import com.selbelia.crm.transparentService.ui.model.ServiceOverviewModel;
import com.selbelia.crm.webcontainer.WebActivity;
import com.selbelia.crm.workorder.MaintenanceReplacementActivity;
import com.selbelia.crm.workorder.TechnicalSupportActivity;

import java.util.HashMap;
import java.util.Map;

public class RightClick implements View.OnClickListener {

    /**
     * Shared by every RightClick instance and by the static methods below; it must be assigned
     * before showDialog is reached, and each later callback reads its value at that moment, not a
     * copy taken when the menu opened.
     */
    public static ServiceOverviewModel mDataModel;

    /**
     * Resolves string resources through the application instance, so the menu labels can be built
     * in static code with no activity reference.
     */
    public static String getString(int id) {
        return SanyCrmApplication.getInstance().getString(id);
    }

    @Override
    public void onClick(View v) {
        if (mDataModel != null) {
            // 处理弹出框
            showDialog();
        }
    }

    public static void showDialog() {

        // The position in this array is the which index handled below: 0 runs the header lookup, 1
        // opens TechnicalSupportActivity, 2 opens WebActivity.
        String[] arr = new String[] { getString(R.string.weixiuhuanjian),
                getString(R.string.jishuzhichi),
                getString(R.string.peijianlinshicaigou)
        };
        // The builder is bound to whichever activity is on top at this moment; the item listener
        // looks the top activity up again when a choice is made.
        AlertDialog.Builder builder = new AlertDialog.Builder(SanyCrmApplication.getInstance().getTopActivity()).setItems(arr,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            getOrderInfo();
                        }
                        else if (which == 1) {
                            Intent intent = new Intent();
                            intent.setClass(SanyCrmApplication.getInstance().getTopActivity(), TechnicalSupportActivity.class);
                            intent.putExtra("ObjectId_ord", mDataModel.getOrderId());
                            SanyCrmApplication.getInstance().getTopActivity().startActivity(intent);
                        }
                        else if (which == 2) {
                            // 调用配件临时采购Web
                            Intent intent = new Intent(SanyCrmApplication.getInstance().getTopActivity(),
                                    WebActivity.class);
                            // WebActivity receives the order id, type and status under lower-case
                            // keys plus activityFlag PURCHASE, unlike the create flag used on the
                            // maintenance path.
                            intent.putExtra("objectid", mDataModel.getOrderId());
                            intent.putExtra("processType", mDataModel.getOrderType());
                            intent.putExtra("status", mDataModel.getOrderStatus());
                            intent.putExtra("activityFlag", "PURCHASE");
                            SanyCrmApplication.getInstance().getTopActivity().startActivity(intent);
                        }
                    }
                });
        builder.show();
    }

    /**
     * 获取工单抬头信息后跳转维修换件
     */
    private static void getOrderInfo() {
        // The request is asynchronous, so the maintenance screen opens only later, from
        // notifySuccess, and only if that callback runs.
        ServiceApiManager.getInstance().getServiceOrderInfo(mDataModel.getOrderId(), mDataModel.getOrderType(),
                mDataModel.getOrderStatus(), new ApiResponse<String>(String.class) {

                    @Override
                    protected void notifySuccess(String data) {
                        Map<String, Object> map = CommonUtils.json2Map(data);
                        // The reply must be JSON whose ES_HEADER entry is itself an object, since
                        // it is cast straight to a map and read from.
                        Map<String, Object> headerList = (Map<String, Object>) map.get("ES_HEADER");

                        Map<String, Object> layout = new HashMap<String, Object>();

                        // Each header value is stored under a new key; for example OBJECT_ID
                        // becomes ObjectId_output here and then ObjectId in goChange, so any
                        // rename must be made in both methods.
                        layout.put("ObjectId_output", CommonUtils.To_String(headerList.get("OBJECT_ID")));
                        layout.put("ProcessType_output", CommonUtils.To_String(headerList.get("PROCESS_TYPE")));
                        layout.put("ZtextZ013", CommonUtils.To_String(headerList.get("ZTEXT_Z013")));
                        layout.put("ZtextZ014", CommonUtils.To_String(headerList.get("ZTEXT_Z014")));
                        layout.put("Zzusagedata", CommonUtils.To_String(headerList.get("ZZUSAGEDATA")));
                        layout.put("Zzusageunit", CommonUtils.To_String(headerList.get("ZZUSAGEUNIT")));

                        layout.put("Zzovunitdrive", CommonUtils.To_String(headerList.get("ZZOVUNITDRIVE")));
                        layout.put("Zzovunittime", CommonUtils.To_String(headerList.get("ZZOVUNITTIME")));
                        layout.put("Zzovunitusage", CommonUtils.To_String(headerList.get("ZZOVUNITUSAGE")));
                        layout.put("Zzproductgroup", CommonUtils.To_String(headerList.get("ZZPRODUCTGROUP")));
                        goChange(layout);
                    }
                });
    }

    /**
     * 传送单据信息去到替换
     */
    private static void goChange(Map<String, Object> info) {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        // Status comes from mDataModel as it is when the reply arrives, while the other values
        // come from the fetched header.
        extras.putString("Status", mDataModel.getOrderStatus());
        extras.putString("activityFlag", "create");
        extras.putString("ObjectId", CommonUtils.To_String(info.get("ObjectId_output")));
        extras.putString("ProcessType", CommonUtils.To_String(info.get("ProcessType_output")));
        extras.putString("ZtextZ013", CommonUtils.To_String(info.get("ZtextZ013")));
        extras.putString("ZtextZ014", CommonUtils.To_String(info.get("ZtextZ014")));
        extras.putString("Zzusagedata", CommonUtils.To_String(info.get("Zzusagedata")));
        extras.putString("Zzusageunit", CommonUtils.To_String(info.get("Zzusageunit")));

        extras.putString("Zzovunitdrive", CommonUtils.To_String(info.get("Zzovunitdrive")));
        extras.putString("Zzovunittime", CommonUtils.To_String(info.get("Zzovunittime")));
        extras.putString("Zzovunitusage", CommonUtils.To_String(info.get("Zzovunitusage")));
        extras.putString("Zzproductgroup", CommonUtils.To_String(info.get("Zzproductgroup")));
        
        // putExtras copies the whole Bundle into the intent, so all twelve extras reach
        // MaintenanceReplacementActivity.
        intent.putExtras(extras);
        intent.setClass(SanyCrmApplication.getInstance().getTopActivity(), MaintenanceReplacementActivity.class);
        SanyCrmApplication.getInstance().getTopActivity().startActivity(intent);
    }
}
