/*
 * Static helpers that open order pages in WebActivity and broadcast order changes. The edit page
 * gets its id through intent extras. The detail and abnormal pages build URLs with
 * CommonConstant.getUrl format arguments. finishNotifyData copies overview fields into a
 * ServiceOrder event and posts it on the default EventBus.
 */
package com.selbelia.crm.order.utils;

import android.app.Activity;
import android.content.Intent;

import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;
import com.selbelia.crm.transparentService.ui.model.ServiceOverviewModel;
import com.selbelia.crm.webcontainer.WebActivity;

import org.greenrobot.eventbus.EventBus;

public class ActivityJumpUtils {
    public static void goEditServiceOrderPage(Activity activity, String orderId){
        // Only the empty string is rejected; a null id passes, because equals is called on the
        // literal.
        if (!"".equals(orderId)) {
            Intent intent = new Intent(activity,WebActivity.class);
            intent.putExtra("objectid", orderId);
            intent.putExtra("activityFlag", "serviceorderedit");
            activity.startActivity(intent);
        }
    }

    public static void goOrderDetail(Activity activity, String orderId,String orderType){
        WebActivity.start(activity, CommonConstant.getUrl("/CrmServForm/mo/service/detail?OBJECT_ID=%s&PROCESS_TYPE=%s", //查看工单时，传正确的订单编号
                orderId,orderType));

    }
    public static void toAbnormal(Activity activity, String orderId,String orderType,boolean isInService){
        // Both branches send the three distance fields empty; outside service the URL also carries
        // FLAG=C.
        WebActivity.start(activity, isInService? CommonConstant.getUrl("/CrmServForm/mo/service/abnormal?OBJECT_ID=%s&PROCESS_TYPE=%s&ZZDISTANCE=%s&ZZBCLC=%s&ZZSJDHLC=%s",
                orderId,orderType,"","",""):
                CommonConstant.getUrl("/CrmServForm/mo/service/abnormal?OBJECT_ID=%s&PROCESS_TYPE=%s&ZZDISTANCE=%s&ZZBCLC=%s&ZZSJDHLC=%s&FLAG=%s",
                        orderId,orderType,"","","","C"));

    }
    /**
     * Does nothing for a null model; refuse may be null, as the one-argument overload passes.
     */
    public static void finishNotifyData(ServiceOverviewModel mServiceOverview, String refuse) {
        if(mServiceOverview != null) {
            ServiceOrder serviceOrder = new ServiceOrder();
            serviceOrder.setOrderId(mServiceOverview.getOrderId());
            serviceOrder.setOrderStatus(mServiceOverview.getOrderStatus());
            serviceOrder.setOrderStatusText(mServiceOverview.getOrderStatusDesc());
            serviceOrder.setDeviceAddress(mServiceOverview.getDeviceAddress());
            serviceOrder.setRefuse(refuse);
            EventBus.getDefault().post(serviceOrder);
        }
    }

    public static void finishNotifyData(ServiceOverviewModel mServiceOverview) {
        finishNotifyData(mServiceOverview,null);
    }
}
