/*
 * Static helpers that classify a material row by its orderedProd and zzrepairecode values and map
 * an order status string to the matching status object.
 */
package com.selbelia.crm.workorder.adapter.material.utils;

import android.text.TextUtils;

import com.selbelia.crm.transparentService.utils.OrderStatusUtils;
import com.selbelia.crm.workorder.adapter.material.interf.IOrderInfoDeal;
import com.selbelia.crm.workorder.adapter.material.status.AfterCompletion;
import com.selbelia.crm.workorder.adapter.material.status.BeforeCompletion;
import com.selbelia.crm.workorder.adapter.material.status.ToBeFinished;

import java.util.HashMap;

public class MaterialUtils {
    public static boolean isReal(HashMap<String, Object> item) {
        Object orderedProd = item.get("orderedProd");

        return isReal(orderedProd);

    }

    public static boolean isReal(Object orderedProd) {

        // Null gives false and "ZSERV_FEE1" gives false, while "ABC123" and even an empty string
        // give true, because only the "ZSERV_" prefix marks a row as not real.
        return orderedProd != null && !orderedProd.toString().startsWith("ZSERV_");
    }

    /**
     * Each call returns a fresh status object whose initData has not yet run; codes other than 1,
     * 2 or 3 from OrderStatusUtils return null, which callers must check.
     */
    public static IOrderInfoDeal getOrderStatusDealByStatus(String orderStatus) {

        if (OrderStatusUtils.orderStatus(orderStatus) == 1) {
            return new BeforeCompletion();
        }
        if (OrderStatusUtils.orderStatus(orderStatus) == 2) {
            return new ToBeFinished();
        }
        if (OrderStatusUtils.orderStatus(orderStatus) == 3) {
            return new AfterCompletion();
        }

        return null;
    }

    /**
     * 判断维修代码和物料号是否为空
     */
    public static boolean isEmpty(HashMap<String, Object> item) {

        Object repairCode = item.get("zzrepairecode");
        Object orderedProd = item.get("orderedProd");

        // True only when both values are null or empty text; a row with a repair code but no
        // orderedProd, or the reverse, counts as not empty.
        return (repairCode == null || TextUtils.isEmpty(repairCode.toString())) &&
                (orderedProd == null || TextUtils.isEmpty(orderedProd.toString()));
    }

    /**
     * 订单类型为ZV04时需要查询库存
     */
    public static boolean needQueryInventory(String mOrderType) {
        return "ZV04".equals(mOrderType);
    }
}
