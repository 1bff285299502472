/*
 * Describes one status change: updateStatusType holds a type code, and each of the three
 * constructors fills a different payload (a result string, a SupportUpdate or an OrderStatusResp),
 * leaving the other two null.
 */
package com.selbelia.crm.transparentService.ui.event;

import com.selbelia.crm.order.model.SupportUpdate;
import com.selbelia.crm.transparentService.data.dataResponse.OrderStatusResp;

public class UpdateStatusEvent {

    public String updateRes;

    /**
     * Type codes 1 to 9 for updateStatusType; no constructor checks that the value passed is one
     * of them.
     */
    public static final int REFUSE = 1;
    public static final int ACCEPT = 2;
    public static final int START = 3;
    public static final int ARRIVED = 4;
    public static final int COMPLETED_SITE = 5;
    public static final int COMPLETED_SERVICE = 6;
    public static final int PAUSE = 7;
    public static final int BATCH_ACCEPT = 8;
    public static final int BATCH_ARRIVE = 9;

    /**
     * The default 0 matches none of the codes, and every constructor overwrites it with its
     * argument.
     */
    public int updateStatusType = 0;

    public OrderStatusResp orderStatusResp;

    public SupportUpdate supportUpdate;

    public UpdateStatusEvent(int updateStatusType, String updateRes) {
        this.updateStatusType = updateStatusType;
        this.updateRes = updateRes;
    }

    public UpdateStatusEvent(SupportUpdate supportUpdate, int updateStatusType) {
        this.supportUpdate = supportUpdate;
        this.updateStatusType = updateStatusType;
    }

    public UpdateStatusEvent(OrderStatusResp orderStatusResp, int updateStatusType) {
        this.orderStatusResp = orderStatusResp;
        this.updateStatusType =updateStatusType;
    }

    /**
     * The response has a setter but no getter, so readers go through the public field.
     */
    public void setOrderStatusResp(OrderStatusResp orderStatusResp) {
        this.orderStatusResp = orderStatusResp;
    }

    public SupportUpdate getSupportUpdate() {
        return supportUpdate;
    }

    public void setSupportUpdate(SupportUpdate supportUpdate) {
        this.supportUpdate = supportUpdate;
    }
}
