/*
 * Holds the event ids and parameter keys that callers pass to the analytics reporter. Each
 * dashboard_ value names one workbench entry tap.
 */
package com.selbelia.crm.common.statistics;

public class EventConstant {
    /**
     * Event id for the unfinished-order alert, reported with the user and orderId parameter keys
     * below.
     */
    public static final String SERVICE_INCOMPLETE_ALERT = "service_unDoneOrderAlert";

    public static final String SERVICE_INCOMPLETE_ALERT_PARAM_USER = "user";
    public static final String SERVICE_INCOMPLETE_ALERT_PARAM_ORDER = "orderId";

    /**
     * Each WORKBENCH_CLICK value is a separate event id, so renaming one splits its counts across
     * two ids.
     */
    public static final String WORKBENCH_CLICK_AWARD = "dashboard_AWARD";
    public static final String WORKBENCH_CLICK_SIS = "dashboard_SIS";
    public static final String WORKBENCH_CLICK_SAMPLE = "dashboard_SAMPLE";
    public static final String WORKBENCH_CLICK_ONLINRCLUE = "dashboard_ONLINRCLUE";
    public static final String WORKBENCH_CLICK_OFFLINE_EEP = "dashboard_OFFLINEEP";
    public static final String WORKBENCH_CLICK_DEVICE = "dashboard_myDevice";
    public static final String WORKBENCH_CLICK_SIGNATURE = "dashboard_signature";
    public static final String WORKBENCH_CLICK_ZJOLDMACHI = "dashboard_ZJOLDMACHI";
    public static final String WORKBENCH_CLICK_ACCESSORY = "dashboard_ACCESSORY";
    public static final String WORKBENCH_CLICK_CUSTOMER_CREDIT = "dashboard_9000005318";
}
