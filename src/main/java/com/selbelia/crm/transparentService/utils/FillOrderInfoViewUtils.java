/*
 * Writes an order's customer, id, device, status and address into fixed view ids of the given
 * Activity, with one overload for each of the three order model types. It also fills the device
 * location fields of whichever Activity is on top. Every order overload writes the same eight view
 * ids, so changing one id affects all order types.
 */
package com.selbelia.crm.transparentService.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.prilanor.commonpopup.utls.UIUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.order.model.RecordOrder;
import com.selbelia.crm.order.model.SupportOrder;
import com.selbelia.crm.transparentService.ui.model.ServiceOverviewModel;

public class FillOrderInfoViewUtils {

    /**
     * Same as the three-argument call with setNav2Address false, so the device address is always
     * shown.
     */
    public static void fillOrder(ServiceOverviewModel order, Activity activity) {
        fillOrder(false, order, activity);
    }

    /**
     * When setNav2Address is true and the order has a non-empty nav2 address, both address views
     * show it. Otherwise both show the device address; for example, a null or "" nav2 address
     * falls back to the device address.
     */
    public static void fillOrder(boolean setNav2Address, ServiceOverviewModel order, Activity activity) {
        UIUtils.setText(activity, R.id.order_customer_name, order.getBpName());
        UIUtils.setText(activity, R.id.order_id, order.getOrderId());
        UIUtils.setText(activity, R.id.device_id_tv, order.getDeviceId());
        // The status is the type description followed by the status description in parentheses.
        // String concatenation prints "null" for a missing part.
        UIUtils.setText(activity, R.id.order_handle_status_tv, order.getOrderTypeDesc() + "(" + order.getOrderStatusDesc() + ")");
        UIUtils.setText(activity, R.id.order_device_address_tv, setNav2Address && !TextUtils.isEmpty(order.getNav2Address()) ? order.getNav2Address() : order.getDeviceAddress());
        UIUtils.setText(activity, R.id.order_dest_tv, setNav2Address && !TextUtils.isEmpty(order.getNav2Address()) ? order.getNav2Address() : order.getDeviceAddress());
        UIUtils.setText(activity, R.id.tv_device_id, order.getDeviceId());
        UIUtils.setText(activity, R.id.tv_order_id, order.getOrderId());
    }

    /**
     * Shows the support order id in both id views and the service address in both address views.
     * The status is the raw status followed by the prompt in parentheses.
     */
    public static void fillOrder(SupportOrder order, Activity activity) {
        UIUtils.setText(activity, R.id.order_customer_name, order.getCustomerName());
        UIUtils.setText(activity, R.id.order_id, order.getSupportOrderId());
        UIUtils.setText(activity, R.id.device_id_tv, order.getDeviceId());
        UIUtils.setText(activity, R.id.order_handle_status_tv, order.getStatus() + "(" + order.getStatusPrompt() + ")");
        UIUtils.setText(activity, R.id.order_device_address_tv,order.getServiceAddress());
        UIUtils.setText(activity, R.id.order_dest_tv, order.getServiceAddress());
        UIUtils.setText(activity, R.id.tv_device_id, order.getDeviceId());
        UIUtils.setText(activity, R.id.tv_order_id, order.getSupportOrderId());
    }

    /**
     * Uses the same layout for record orders, with the service order id in both id views.
     */
    public static void fillOrder(RecordOrder order, Activity activity) {
        UIUtils.setText(activity, R.id.order_customer_name, order.getCustomerName());
        UIUtils.setText(activity, R.id.order_id, order.getServiceOrderId());
        UIUtils.setText(activity, R.id.device_id_tv, order.getDeviceId());
        UIUtils.setText(activity, R.id.order_handle_status_tv, order.getStatus() + "(" + order.getStatusPrompt() + ")");
        UIUtils.setText(activity, R.id.order_device_address_tv,order.getServiceAddress());
        UIUtils.setText(activity, R.id.order_dest_tv, order.getServiceAddress());
        UIUtils.setText(activity, R.id.tv_device_id, order.getDeviceId());
        UIUtils.setText(activity, R.id.tv_order_id,order.getServiceOrderId());
    }

    /**
     * Looks up the top Activity on every call, so the values go to whatever screen is in front at
     * that moment. The update time is wrapped in a prefixed label inside parentheses, and the view
     * tv_set_device_address_to_server is made visible.
     */
    public static void fillDeviceData(String latitude, String longitude, String address, String updateTime) {
        UIUtils.setText(ApplicationUtils.getTopActivity(), R.id.tv_device_latitude, latitude);
        UIUtils.setText(ApplicationUtils.getTopActivity(), R.id.tv_device_longitude, longitude);
        UIUtils.setText(ApplicationUtils.getTopActivity(), R.id.tv_device_address, address);
        UIUtils.setText(ApplicationUtils.getTopActivity(), R.id.tv_device_update_time, "(更新于:" + updateTime + ")");
        UIUtils.show(ApplicationUtils.getTopActivity(), R.id.tv_set_device_address_to_server);
    }
}
