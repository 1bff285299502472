/*
 * Gathers string constants: ZFM_R_MOB_ function names, upper-case parameter and field keys, and
 * short code values. Every value is a String, including numeric-looking codes such as "60" or
 * "01", so they are compared with equals, not parsed. The nested classes group the keys and codes
 * for order updates and for navigation statistics. The outer class holds search keys, function
 * names and base-info keys.
 */
package com.selbelia.crm.transparentService.data;

/**
 * 网络常量
 */
public class NetworkConstant {


    /**
     * Two distinct one-letter codes; a check against one does not cover the other.
     */
    public static final String SUCCESS_CODE = "S";
    public static final String WARN_CODE = "W";
    /**
     * These four keys are lower camel case, unlike the upper-case keys that follow;
     * NaviStatisticsParam mostly uses the same style.
     */
    public static final String RFC_PARAM_API_NAME = "rfcName";
    public static final String RFC_PARAM_HASH_JSON = "paramMapJson";
    public static final String RFC_PARAM_SKIP = "skip";
    public static final String RFC_PARAM_TOP = "top";

    /**
     * Same string as OrderUpdateParams.ORDER_STATUS, so the two constants produce the same map
     * key.
     */
    public static final String ORDER_PARAM_STATUS = "STATUS";//订单类型
    public static final String ORDER_PARAM_KEYWORD = "KEYWORD";
    public static final String ORDER_PARAM_RELATE = "ZZRELATEORDER";//1 不关联 2 关联

    public static final String DEVICE_PARAM_STATUS = "IV_GPS_STATE";// 0 未轨迹 1 轨迹2 全部3 空闲设备
    public static final String DEVICE_PARAM_KEYWORD = "IV_KEYWORD";
    public static final String DEVICE_PARAM_EQUIP = "IV_EQUIP_NO";

    /**
     * Differs from OrderUpdateParams.ORDER_ID only by the IV_ prefix; mixing them up gives a
     * different key.
     */
    public final static String PARAM_ORDER_ID = "IV_OBJECT_ID";
    public static final String PARAM_ORDER_LIST = "IT_RELATION_ORDER";

    public static final String PARAM_DEVICE_LONG = "IV_DESTINATION_LONG";
    public static final String PARAM_DEVICE_LAT = "IV_DESTINATION_LAT";
    public static final String PARAM_DEVICE_ADDRESS = "IV_DESTINATION_REGION";

    public static final String PARAM_ORDER_TYPE = "IV_PROCESS_TYPE";

    /**
     * A plain word value, unlike the prefixed keys around it.
     */
    public static final String BATCH_ACCEPT = "BATCH";

    public static final String IV_SER_ENG = "IV_SER_ENG";

    //订单列表更新字段
    public static final class OrderUpdateParams {
        /**
         * Keys in this class carry no IV_ prefix, unlike the outer parameter keys, and most begin
         * with ZZ.
         */
        public static final String ORDER_STATUS = "STATUS";

        public static final String ORDER_DEVICE_LAT = "ZZEQUIPGPS_LAT";
        public static final String ORDER_DEVICE_LONG = "ZZEQUIPGPS_LONG";
        public static final String ORDER_DEVICE_ADDRESS = "ZZEQUIP_REGION";

        public static final String ORDER_TYPE = "PROCESS_TYPE";
        /**
         * Holds the same string as ORDER_SERVICE_ZZARRIVE_REASON below, so either constant names
         * the same field.
         */
        public static final String ORDER_ABNORMAL_ARRIVED_REASON = "ZZARRIVE_REASON";
        public static final String ORDER_ARRIVED_STAT = "ZZENGARRIVE_STAT";
        /**
         * The TYPE_OUT codes run 01 to 05, and TYPE_NAV_I and TYPE_NAV_R reuse 01 and 02, so a
         * bare code does not show which set it came from.
         */
        public static final String TYPE_OUT_D = "01";
        public static final String TYPE_OUT_T = "02";
        public static final String TYPE_OUT_HT = "03";
        public static final String TYPE_OUT_A = "04";
        public static final String TYPE_OUT_O = "05";

        public static final String ORDER_ID = "OBJECT_ID";

        public static final String ORDER_NAV_START = "START";
        /**
         * Holds STOP, not PAUSE, matching the values listed in the comment on ORDER_NAV_STATUS.
         */
        public static final String ORDER_NAV_PAUSE = "STOP";
        public static final String ORDER_NAV_STATUS = "ZZEAGLE_EYE_ID";// START开始 STOP暂停 END结束
        public static final String TYPE_NAV_I = "01";            //NAV_I 路径规划统计（用户请求卡车路径统计）
        public static final String TYPE_NAV_R = "02";            //NAV_R 导航统计（真实导航启动和真实导航结束统计）

        public static final String ORDER_ENGINEER_LAT = "ZZENGGPS_LAT";
        public static final String ORDER_ENGINEER_LONG = "ZZENGGPS_LONG";
        public static final String ORDER_ENGINEER_ADDRESS = "ZZENG_REGION";
        public static final String ORDER_SERVICE_EQUIP_BRAND = "EQUIP_BRAND";
        public static final String ORDER_SERVICE_DISTANCE = "ZZDISTANCE";

        /**
         * One-digit strings 1 to 5; as strings, "1" never equals the two-digit "01" used by the
         * type codes above.
         */
        public static final String TYPE_PENDING_PARTS = "1";
        public static final String TYPE_PENDING_SUP = "2";
        public static final String TYPE_PENDING_TIME = "3";
        public static final String TYPE_PENDING_CANCEL = "4";
        public static final String TYPE_PENDING_WAIT = "5";

        public static final String ORDER_SERVICE_ZZARRIVE_REASON_DESC = "ZZARRIVE_REASON_DESC";
        public static final String ORDER_SERVICE_ZZDISTANCE02 = "ZZDISTANCE02";
        public static final String ORDER_SERVICE_ZZARRIVE_REASON = "ZZARRIVE_REASON";

        /**
         * The _TXT and _T keys are separate strings from each other and from ZZARRIVE_REASON_DESC,
         * so each names its own field.
         */
        public static final String ORDER_ABNORMAL_ARRIVED_REASON_TEXT = "ZZARRIVE_REASON_TXT";
        public static final String ORDER_SERVICE_ZZARRIV_REASON_T = "ZZARRIV_REASON_T";


        /**
         * UPDATE_BATCH_KEY holds IT_RELATEORDER, which differs both from PARAM_ORDER_LIST
         * (IT_RELATION_ORDER) and from ORDER_PARAM_RELATE (ZZRELATEORDER).
         */
        public static final String UPDATE_PARAMS_KEY = "IS_INPUT";
        public static final String UPDATE_BATCH_KEY = "IT_RELATEORDER";
        public static final String UPDATE_PARAMS_ABNORMAL_KEY = "IT_ZV13_PHOTO";

        public static final String ORDER_REJECT_REASON = "REJECT_REASON";

        /**
         * Two-digit status strings; compare them with equals, since nothing shown gives them a
         * numeric order.
         */
        public static final String ORDER_STATUS_ACCEPT = "60";
        public static final String ORDER_STATUS_REFUSE = "50";
        public static final String ORDER_STATUS_ARRIVED = "70";
        public static final String ORDER_STATUS_COMPLETED_SITE = "80";
        public static final String ORDER_STATUS_NAV_START = "90";
        public static final String ORDER_STATUS_PENDING = "93";
        public static final String ORDER_STATUS_CONTINUE = "94";

        public static final String ESTIMATED_ARRIVE_TIME = "ZZYJDD_TIME";
    }

    //导航入参字段
    public static final class NaviStatisticsParam {
        /**
         * ORDER_ID here is objectID, not OBJECT_ID as in OrderUpdateParams, and STAT_INFO is upper
         * case unlike its neighbours.
         */
        public static final String MAP_COUNT_DISTANCE = "duDistance";
        public static final String ORDER_ID = "objectID";
        public static final String NAV_DURATION = "navDuration";
        public static final String STAT_INFO = "EXTRAINFO";
    }

    //工程车打卡相关接口
    public static final String RFC_RECORD_ORDER_NAME = "ZFM_R_MOB_SRV_REC_SEARCH";//打卡记录列表
    public static final String ZFM_R_MOB_SRVENG_EP_LIST = "ZFM_R_MOB_SRVENG_EP_LIST";//工程车列表
    public static final String ZFM_R_MOB_SRVBP_CLOCKIN = "ZFM_R_MOB_SRVBP_CLOCKIN";//工程车打卡接口 1.签到 2.签退
    public static final String ZFM_R_MOB_GET_SRVBP_SCORERANK = "ZFM_R_MOB_GET_SRVBP_SCORERANK";//获取工程车积分排名
    public static final String ZFM_R_MOB_GET_SRVBP_POINTS = "ZFM_R_MOB_GET_SRVBP_POINTS";//获取工程车签到挖掘机码

    /**
     * Unlike the constants around it, this value has no ZFM_R_MOB_ prefix.
     */
    public static final String BP_NUMBER = "BP_NUMBER";



    public static final String RFC_DEVICE_LIST = "ZFM_R_MOB_GET_EQUIP_LIST";
    public static final String RFC_SUPPORT_ORDER_NAME = "ZFM_R_MOB_SRV_AGTEC_SEARCH";
    public static final String RFC_ORDER_BIND_TRACK = "ZFM_R_MOB_SRV_ORDER_BIND";
    public static final String RFC_ORDER_UPDATE = "ZFM_R_MOB_SRV_ORDER_CHANGE";
    public final static String RFC_ORDER_OVERVIEW = "ZFM_R_MOB_SRV_ORDER_DETAIL_N";
    public final static String RFC_ORDER_NAME = "ZFM_R_MOB_SRV_ORDER_LIST";
    /* Home page、工程车任务分配*/
    public final static String RFC_RESSIGN_ENGINEER = "ZFM_R_MOB_SRV_HEADER_MAINTAIN";//任务分配接口
    public static final String RFC_DEVICE_LOCATION = "ZFM_R_MOB_SRV_DESTINATION_MDF";
    public static final String RFC_BACTH_UPDATE_SERVER_ADDRESS = "ZFM_R_MOB_SRV_CHGDEST_BACTH";

    public static final String BASE_INFO = "IS_BASE";
    public static final String BASE_INFO_FLAG = "FLAG_F";
    public static final String BASE_INFO_USER = "USER";
    /**
     * Sits between the BASE_INFO keys but follows the ZFM_R_MOB_ pattern of the function names.
     */
    public static final String ZFM_R_MOB_CREATE_GPSCAL_01 = "ZFM_R_MOB_CREATE_GPSCAL_01";
    public static final String BASE_INFO_LANGU = "LANGU";


    /**
     * Shares the IS_ prefix with BASE_INFO, IS_HEADER and UPDATE_PARAMS_KEY.
     */
    public static final String BASE_PARAM = "IS_SEARCH";
    public static final String IS_HEADER = "IS_HEADER";

    //===========================service engineer =========================================
    //批量获取工程车待分配工单列表
    public static final String BATCH_DISPATCH_ORDERS_LIST = "ZFM_R_MOB_SRV_ORDER_SEARCH";
    //批量工程车转工单
    public static final String BATCH_CHANGE_DISPATCH_ENGINEER = "ZFM_R_MOB_SRV_BATCH_MAINTAIN";
    //批量获取SRV Engineer
    public static final String BATCH_DISPATCH_ENGINEER = "ZFM_R_MOB_SERVICEUSER_SEARCH";
}
