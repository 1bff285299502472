/*
 * Status codes matched against RecordOrder's status string. They are not in workflow order:
 * completed is E0004 while cancelled is E0005.
 */
package com.selbelia.crm.order.model;

public class RecordOrderStatus {
    /*
     * 服务工单的状态-新建-
     * **/
    public static final String STATUS_NEW = "E0001";
    /*
     * 服务工单的状态-已开始-
     * **/
    public static final String STATUS_START = "E0002";
    /*
     * 服务工单的状态-已到达-
     * **/
    public static final String STATUS_ARRIVE = "E0003";
    /*
     * 服务工单的状态-已取消
     * **/
    public static final String STATUS_CANCEL = "E0005";
    /*
     * 服务工单的状态-已完成-
     * **/
    public static final String STATUS_END = "E0004";
}
