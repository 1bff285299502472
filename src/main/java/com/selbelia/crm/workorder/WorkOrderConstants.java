/*
 * Static string constants for work orders: a delay status, the ServiceCode values for accept,
 * refuse, arrive, completion and out-of-warranty completion requests, and three small-status
 * codes.
 */
package com.selbelia.crm.workorder;

public class WorkOrderConstants {
    public static final String WORKORDER_STATUS_DELAY = "DELAY";

    /** 接收服务工单请求的ServiceCode */
    public static final String ACCEPT_WORK_ORDER = "60";
    /** 拒绝接收服务工单请求的ServiceCode */
    public static final String REFUSE_WORK_ORDER = "50";
    /** 到达服务现场请求的ServiceCode */
    public static final String ARRIVE_WORK_ORDER = "70";
    /** 服务完工请求的ServiceCode */
    public static final String FWWG_WORK_ORDER = "75";
    /** 保外完工请求的ServiceCode */
    public static final String BWG_WORK_ORDER = "80";

    /**
     * 工单小状态
     */
    public static final String WORKORDER_SMALL_STATUS_MANH = "MANH";
    /**
     * These are compared as plain strings, so the case must match the codes the server returns.
     */
    public static final String WORKORDER_SMALL_STATUS_ENGH = "ENGH";
    public static final String WORKORDER_SMALL_STATUS_SEND = "SEND";

}
