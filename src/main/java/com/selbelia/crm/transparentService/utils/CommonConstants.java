/*
 * Collects fixed values shared across the order and map screens. These include search keywords,
 * order type and status codes, status groups used as query filters, device status labels and
 * codes, place type ids, page size and exit handling codes. Many of the strings are sent to or
 * compared with server data, so editing one changes what is queried or matched.
 */
package com.selbelia.crm.transparentService.utils;

public class CommonConstants {
    //默认搜索关键字
    public static final String DEFAULT_NEARBY_KEYWORD = "生活服务";
    public static final String BATCH_ARRIVE = "BATCH";


    //呼叫中心订单类型
    public static final String ORDER_TYPE_CALL = "ZV04";
    //默认的地图缩放比例
    public static final float DEFAULT_MAP_ZOOM = 18f;


    //设备状态常量
    //在线 离线 无数据
    public static final String DEVICE_STATUS_ONLINE = "在线";

    public static final String DEVICE_STATUS_OFFLINE = "离线";

    public static final String DEVICE_STATUS_NODATA = "无数据";

    //保养
    public static final String DEVICE_STATUS_UPKEEP = "01";
    /**
     * 仓库
     */
    public static final int DEVICE_STOREHOUSE = 1;
    /**
     * 服务点
     */
    public static final int SERVICE_POINTS = 2;
    /**
     * 停车场
     */
    public static final int DEVICE_PARK = 3;

    /**
     * 4s店标识
     */
    public static final int STORE_SIXS = 4;

    //搜索仓库参数
    //全部
    public static final String SEARCH_STATUS = "ALL";

    //服务订单状态
    //E0001  已拒绝
    // E0002	已退回
    //E0003	已接受
    //E0004	已完工
    //E0005	已到达
    //E0006	已总结
    //E0007	已签到
    //E0008	已完成
    //E0009	作废
    public static final String[] QUERY_RECORD_ORDER_STATUS = new String[]{"E0001", "E0002", "E0003", "E0004"};
    public static final String[] QUERY_SUPPORT_ORDER_STATUS = new String[]{"TOREC", "ACPT", "TODO", "FISH"};
    public static final String[][] QUERY_SUPPORT_ORDER_STATUS_KEYS = new String[][]{{"E0001", "E0002"}, {"E0003", "E0004"}, {"E0005", "E0006", "E0007"}, {"E0008", "E0009"}};


    //R3 订单状态
    public static final String[] QUERY_ORDER_STATUS = new String[]{"ACCPT", "ACPT", "ARRI", "CONFM", "FINIS"};
    /**
     * Each row lists the detailed statuses for the entry at the same index in QUERY_ORDER_STATUS.
     * For example, index 3 ("CONFM") includes SUMT, SITF, PASS and BACK.
     */
    public static final String[][] QUERY_ORDER_STATUS_INCLUDE = new String[][]{{"MANH", "ENGH", "REJT"}, {"ACPT"}, {"ARRI", "ABNORMAL_ARRI"}, {"SUMT", "SITF", "PASS", "BACK"}, {"SRFI", "CACR"}};

    /**
     * Every status code below appears in a row of QUERY_ORDER_STATUS_INCLUDE except UNFI, SRFO and
     * CANC.
     */
    public static final String ORDER_STATUS_SEND_MANAGER = "MANH";
    public static final String ORDER_STATUS_SEND_ENGINEER = "ENGH";
    public static final String ORDER_STATUS_REFUSE = "REJT";
    public static final String ORDER_STATUS_ACCEPT = "ACPT";
    public static final String ORDER_STATUS_ARRIVED = "ARRI";
    public static final String ORDER_STATUS_ARRIVED_ABNORMAL = "ABNORMAL_ARRI";
    public static final String ORDER_STATUS_SUMT = "SUMT";
    public static final String ORDER_STATUS_SITE_COMPLETED = "SITF";
    public static final String ORDER_STATUS_PASS = "PASS";
    public static final String ORDER_STATUS_BACK = "BACK";
    public static final String ORDER_STATUS_SERVICE_COMPLETED = "SRFI";
    public static final String ORDER_STATUS_CREATE_REPLY = "CACR";
    public static final String ORDER_STATUS_UNCOMPLETED = "UNFI";
    //中断完成
    public static final String ORDER_STATUS_ABNORMAL_COMPLETED = "SRFO";
    //作废
    public static final String ORDER_STATUS_CANCEL = "CANC";

    /**
     * These location-confirmation values are Chinese display text, so any match against them needs
     * the exact same characters.
     */
    public static final String ORDER_LOCATION_CONFIRMING = "客户确认中";

    public static final String ORDER_LOCATION_CONFIRMED = "客户已确认";


    public static final String ORDER_LOCATION_HELPER = "工程师协助";
    public static final String ORDER_LOCATION_UNCONFIRMED = "客户未确认";

    //一页订单数量
    public static final int ORDER_LIST_PAGE_NUM = 10;


    //设备状态查询参数
    public static final String[] QUERY_DEVICE_STATUS = new String[]{"","01","02","03"};



    //订单没完成，推出时对返回转向的处理
    public static final int ORDER_STATUS_ORDER_NO_SITE_COMPLETED = 1;
    /**
     * The exit handling codes run 1, 2, 3 in the order declared. They are ints and unrelated to
     * the string status codes above.
     */
    public static final int ORDER_STATUS_ORDER_SITE_COMPLETED = 2;
    public static final int ORDER_STATUS_ORDER_OUT_SITE_COMPLETED = 3;


}
