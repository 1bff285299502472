/*
 * Holds the shared constants of the CRM client: application ids, status and result codes, numeric
 * request codes that pick list or screen types, and relative service paths, some with %s
 * placeholders. Those paths carry no host; getUrl joins a header from
 * CommonUtils.getNewRfcUrlHeader with one of them and fills its placeholders through
 * String.format. The request-code groups reuse small numbers such as 1 to 7, so a code is only
 * meaningful together with the group it was taken from. A few paths are mutable statics, so
 * readers see whatever value was last assigned at runtime.
 */
package com.selbelia.crm.common;

import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.common.utils.CommonUtils;

/**
 * Only static members are declared here, so callers read the values through the class name and
 * there is no instance state.
 */
public class CommonConstant {

    public static final String APPID = "com.selbelia.crms";
    /**
     * The message, message-count, sales, GPS and service ids all extend APPID with a dot and a
     * suffix, so a check for the APPID prefix also matches every one of them.
     */
    public static final String APPID_MSG = "com.selbelia.crms.message";
    public static final String APPID_MSG_COUNT = "com.selbelia.crms.messagecount";
    public static final String APPID_SAL = "com.selbelia.crms.sal";
    public static final String APPID_GPS = "com.selbelia.crms.gps";
    public static final String APPID_SER = "com.selbelia.crms.srv";
    // status
    public static final String STATUS_ARRI = "ARRI";// 已到达
    public static final String STATUS_ACTIN = "ACTIN";// 启动
    public static final String STATUS_APPRO = "APPRO";// 同意
    public static final String STATUS_CONFM = "CONFM";// 确认
    public static final String STATUS_ACPT = "ACPT";// 接受
    /**
     * ACCPT and ACPT are distinct strings, so an equals check against one of these constants never
     * matches a status sent with the other spelling.
     */
    public static final String STATUS_ACCPT = "ACCPT";// 接受
    /**
     * STATUS_LOGOUT and LOGOUT both hold "logout", so a string comparison treats them as the same
     * value.
     */
    public static final String STATUS_LOGIN = "login";
    public static final String STATUS_LOGOUT = "logout";
    /**
     * The numeric work states are WORKING 1, APPLYING 2 and RESTING 3; they are plain ints, so any
     * ordering or switch depends on these exact numbers.
     */
    public static final int APPLYING_NUM = 2;
    public static final int RESTING_NUM = 3;
    public static final int WORKING_NUM = 1;

    public static final String LOGOUT = "logout";
    public static final String REBOOT = "reboot";
    /**
     * Entries from here on are relative paths with no host; they only become full addresses after
     * a header is put in front of them, for example through getUrl.
     */
    public static final String SIGNET = "/interface/signet";
    public static final String CONTACTUS_URL = "/interface/contacts";
    public static final String MOMENT_URL = "/interface/moment";

    public static final String SAMPLE_MANAGE = "/interface/sample";
    public static final String RISK_WARN = "/interface/riskWarning";
    public static final String CUSTOMER_URL = "/interface/CustomerListContainer";
    public static final String INTENT = "/interface/intent";
    public static final String ONLINRCLUE = "/interface/onlineclue";
    public static final String CLUE_URL = "/interface/Clue";
    public static final String VISIT_URL = "/interface/Visit";
    public static final String OPPORTUNITY_URL = "/interface/Opportunity";
    public static final String ONLINE_TRAIN = "/CrmServForm/mo/train";
    public static final String DECISION_SUPPORT = "/biinterface";

    public static final String BI_URL = "/SanyCRMInterface/target/";
    public static final String BI_NEW_URL_BI = "/SanyMOBBI/menu/getMenu2";
    public static final String BI_LOGOUT_URL = "/SanyCRMInterface/logout";
    public static final String BPM_URL_COUNT_VIEW = "/SanyCRMInterface/callBpm";
    /**
     * Ends with "cipher=", so the cipher text is appended directly to the path; no %s placeholder
     * is used.
     */
    public static final String TICKET_URL = "/SanyCRMInterface/token/genTicketRsaWithJson?checkType=CRM&cipher=";
    public static final String TICKET_NEW_URL = "/SanyCRMInterface/token/jwtToken?cipher=";
    public static final String REDIRECT_NEW_URL = "/SanyCRMInterface/target/redirectWithCipher?redirectUrl=";

    public static final String CRANE_URL_APP_VIEW = "/crm-gw/CrmBasicService/callHeavy";
    public static final String CREDIT_SEARCH = "/interface/Credit";
    public static final String CRM_OCR_URL = "/crm-gw/CrmBasicService/ai/wordsDistinguish";
    public static final String CRM_UPLOAD_URL = "/SanyCRMInterface/interaction/uploadFile";
    /**
     * Unlike most entries, this and the next two paths are not final, so any class can reassign
     * them at runtime and later reads see the new value.
     */
    public static String CRM_RFC_URL = "/crm-gw/CrmRfcService/rfc/excuteRfc?rfcName=";
    public static String CRM_RFCV_URL = "/crm-gw/CrmRfcService/rfc/excuteRfc";
    public static String OLD_CRM_RFCV_URL = "/SanyCRMInterface/crmapp/excuteRfcV2";
    public static final String CustomerAccess = "/interface/CustomerAccess";
    public static final String OFFLINE = "/interface/DeviceList";
    public static final String userinfo = "/interface/userinfo";
    public static final String oneUnitMethods = "/interface/oneUnitMethods";
    public static final String AWARD = "/interface/award";
    public static final String TOKEN_URL = "/crm-gw/CrmBasicService/token/getTokenWithJson/";
    public static final String TRIBUNE_URL_VIEW = "/crm-gw/CrmBasicService/discuz";
    /**
     * The first %s receives the user and the second the password, in that order, when formatted
     * with two arguments.
     */
    public static final String RESET_PASSWORD_URL = "/interface/password?user=%s&pw=%s";
    /**
     * Ends with "orderNo=", so the order number is concatenated directly rather than supplied as a
     * format argument.
     */
    public static final String SERVICE_ORDER_EDIT = "/CrmServForm/mo/home?orderNo=";
    public static final String ACC_OUTBOUND_CREATE = "/CrmServForm/mo/mountings/warehous/query?direction=O&orderType=C";
    public static final String ACC_OUTBOUND_QUERY = "/CrmServForm/mo/mountings/warehous/query?direction=O&orderType=Q";
    public static final String ACC_STORAGE_CREATE = "/CrmServForm/mo/mountings/warehous/query?direction=I&orderType=C";
    public static final String ACC_STORAGE_QUERY = "/CrmServForm/mo/mountings/warehous/query?direction=I&orderType=Q";
    public static final String ACC_ANTI_FAKE = "/CrmServForm/mo/mountings/verification";
    /**
     * One %s, so formatting needs exactly one argument: getUrl(ACC_SCAN, "ABC") yields the header
     * followed by "/CrmServForm/mo/mountings/unpack?userSource=crm&code=ABC".
     */
    public static final String ACC_SCAN = "/CrmServForm/mo/mountings/unpack?userSource=crm&code=%s";
    public static final String ACC_UNLOCKING = "/CrmServForm/mo/service/unlock?OBJECT_ID=%s";
    public static final String ACC_SEARCH_PRICE = "/CrmServForm/mo/mountings/price?IV_MATNR=%s";
    public static final String ACC_SEARCH_REPLACE = "/CrmServForm/mo/mountings/replace?IV_MATNR=%s";
    public static final String ACC_SEARCH = "/CrmServForm/mo/mountings?searchSource=%s";
    public static final String ACC_INTENTION = "/CrmServForm/mo/intention";
    public static final String DEPOT_SEARCH_BUSINESS = "/CrmServForm/mo/mountings/business?IV_MATNR=%s";
    public static final String DEPOT_SEARCH_AGENT = "/CrmServForm/mo/mountings/agency?IV_MATNR=%s";
    public static final String SERVICE_CREATE = "/CrmServForm/mo/service/create";
    /**
     * Three placeholders filled in the order OBJECT_ID, PROCESS_TYPE, SOLDTO; swapping arguments
     * puts values under the wrong query keys.
     */
    public static final String SERVICE_DISCOUNT = "/CrmServForm/mo/service/coupon?OBJECT_ID=%s&PROCESS_TYPE=%s&SOLDTO=%s";
    public static final String SERVICE_ENGINEER = "/CrmServForm/mo/service/staff?OBJECT_ID=%s&PROCESS_TYPE=%s";
    public static final String SERVICE_CHANGE_CREATE = "/CrmServForm/mo/service/create?IV_OBJECT_ID=%s&IV_PROCESS_TYPE=%s";
    public static final String SERVICE_DEVICE = "/CrmServForm/mo/device?OBJECT_ID=%s&PRODUCT_ID=%s";
    public static final String SERVICE_SURROUNDING = "/CrmServForm/mo/surrounding";
    /**
     * Ends with "?", so the caller appends the whole query string itself.
     */
    public static final String SERVICE_UPLOAD_PICTURE = "/CrmServForm/mo/attach?";
    public static final String SERVICE_PARTS_PURCHASE_LIST = "/CrmServForm/mo/temporaryOrderList";
    public static final String SERVICE_SUPPORT = "/CrmServForm/mo/service/support";
    /**
     * Four placeholders are filled positionally as IV_BYJD, IV_JQVO, IV_PF and IV_FDJNO; fewer
     * than four arguments makes String.format throw.
     */
    public static final String SERVICE_ACCESSORY_PACKAGE = "/CrmServForm/mo/service/manhour/accessories?IV_BYJD=%s&IV_JQVO=%s&IV_PF=%s&IV_FDJNO=%s";
    public static final String SERVICE_MACHINE_INFO = "/CrmServForm/mo/machineInfo?deviceId=";

    public static final String SERVICE_CLAIM_LIST = "/CrmServForm/mo/claim";
    public static final String SERVICE_CREATE_CLAIM = "/CrmServForm/mo/claimDetail?status=%s&orderId=%s&orderType=%s";

    public static final String SERVICE_TRANSFER = "/CrmServForm/mo/transfer";
    public static final String SERVICE_PARTS_PURCHASE = "/CrmServForm/mo/purchase?OBJECT_ID=";
    public static final String SERVICE_ARRIVALS = "/interface/ServiceArrivals";
    /**
     * Needs five format arguments in the order OBJECT_ID, PROCESS_TYPE, ZZDISTANCE, ZZBCLC,
     * ZZSJDHLC.
     */
    public static final String SERVICE_ABNORMAL = "/CrmServForm/mo/service/abnormal?OBJECT_ID=%s&PROCESS_TYPE=%s&ZZDISTANCE=%s&ZZBCLC=%s&ZZSJDHLC=%s";
    public static final String SERVICE_SCORE_REPRESENTATIONS = "/CrmServForm/mo/service/appeal?OBJECT_ID=%s&PROCESS_TYPE=%s";
    public static final String SUPPORT_SERVICE_DETAIL = "/CrmServForm/mo/technology/detail?TEC_ID=%s&PROCESS_TYPE=%s";
    public static final String SUPPORT_SERVICE_CREATE = "/CrmServForm/mo/technology/create?OBJECT_ID=%s&PROCESS_TYPE=%s";
    /**
     * Starts with "/CrmFileService" rather than the "/crm-gw" or "/SanyCRMInterface" prefixes, so
     * it is addressed under a different service path.
     */
    public static final String UPLOAD_FILE = "/CrmFileService/file/upload/img/ftp";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID"; // 微信appid
    public static final int COMMON_MSG_CENTER_NUM = 0;// 通用消息中心的请求码
    public static final String MAINLAND_VERSION = "";// 国内版本
    /**
     * The overseas flag "X" is the same string as NUM_SELECTED and FLAG_END, so these constants
     * cannot be told apart by value.
     */
    public static final String OVERSEAS_VERSION = "X";// 海外版本
    /**
     * DEFAULT_LANGUAGE and CHINESE_VERSION hold the same "ZH", so the default language compares
     * equal to the Chinese one.
     */
    public static final String DEFAULT_LANGUAGE = "ZH";// 默认语言版本
    public static final String DEFAULT_VERSION = "";// 默认版本
    public static final String ENGLISH_VERSION = "EN";// 英文版本
    public static final String CHINESE_VERSION = "ZH";// 中文版本
    /**
     * Marketing request codes run from 1 to 13 in steps of one; they overlap the overseas and
     * service codes further down, so they only identify an item within this group.
     */
    public static final int MARKETING_MY_CLUE_NUM = 1;// 营销员的我的销售线索的请求码
    public static final int MARKETING_MY_BUSINESS_NUM = 2;// 营销员的我的商机的请求码
    public static final int MARKETING_MY_VISTI_NUM = 3;// 营销员的拜访签到的请求码
    public static final int MARKETING_CONTRACT_INFO_NUM = 4;// 营销员合同信息
    public static final int MARKETING_DELIVERY_INFO_NUM = 5;// 营销员发货信息
    public static final int MARKETING_CHECK_NUM = 6;// 营销员验收信息
    public static final int MARKETING_INVOICE_INFO_NUM = 7;// 营销员开票信息
    public static final int MARKETING_MY_COLLECTION_NUM = 8;// 营销员催收信息
    public static final int MARKETING_MY_DECOM_NUM = 9;// 营销员解款信息
    public static final int MARKETING_OLDMACHINE_INFO_NUM = 10;// 营销员二手机信息
    public static final int MARKETING_VISIT_COUNT_NUM = 11;// 访问统计
    public static final int MARKETING_BUSINESS_COUNT_NUM = 12;// 商机统计
    public static final int MARKETING_INTENT_ORDER = 13;
    public static final String SERVICE_TYPE = "SER";// 售后
    public static final String SALES_TYPE = "SAL";// 销售
    public static final String FLAG_AGNET = "DLS";// 代理商割接的flag
    public static final String FLAG_SYBBP = "SYB";
    public static final String FLAG_BRANCH = "BRANCH";// 代理商割接的flag 分支机构ID
    public static final String FLAG_INSERT = "I";// 割接的flag 类型
    public static final String FLAG_UPDATE = "U";// 割接的flag 类型修改
    public static final String FLAG_DELETE = "D";// 割接的flag 类型删除
    public static final String FLAG_END = "X";// 割接的flag 类型最后数据
    public static final String NUM_SELECTED = "X";// 选中下拉框对应的选中值
    public static final String NUM_NOT_SELECTED = "";// 未选中下拉框对应的选中值

    /**
     * NUM_CURRENCY is 6, the same number as NUM_CITY_COUNTY, so a handler that sees 6 cannot tell
     * these two apart without other context.
     */
    public static final int NUM_CURRENCY = 6;// 币种对应的请求码
    /**
     * The area codes combine like bits: province 1, city 2 and county 4 give province-city 3
     * (1|2), city-county 6 (2|4) and province-city-county 7 (1|2|4).
     */
    public static final int NUM_PROVICE = 1;// 省份对应的请求码
    public static final int NUM_PROVICE_CITY = 3;// 省市对应的请求码
    public static final int NUM_PROVICE_CITY_COUNTY = 7;// 省市县对应的请求码
    public static final int NUM_CITY = 2;// 市对应的请求码
    public static final int NUM_CITY_COUNTY = 6;// 市县对应的请求码
    /**
     * NUM_COUNTRY and NUM_COUNTY are both 4, and NUM_PRODUCT shares 1 with NUM_PROVICE, so these
     * codes are only unique within the screen that uses them.
     */
    public static final int NUM_COUNTRY = 4;// 国家对应的请求码
    public static final int NUM_COUNTY = 4;// 县对应的请求码
    public static final int NUM_PRODUCT = 1;// 产品型号对应的请求码 categarycode
    /**
     * NUM_SALES_ORG is 7, equal to NUM_PROVICE_CITY_COUNTY.
     */
    public static final int NUM_SALES_ORG = 7;

    /**
     * NUM_WAERS is 3 while NUM_CURRENCY above is 6; the two currency codes are separate values and
     * are not interchangeable.
     */
    public static final int NUM_WAERS = 3;// 币种对应的请求码
    public static final int NUM_INCOTERMS = 2;// 贸易条款
    public static final int NUM_SHIPPING_ADDRESS = 5;// 装货地点
    /**
     * NUM_ERROR -1 and NUM_SUCCESS 0 match RETURN_ERROR and RETURN_SUCCESS below numerically, so
     * comparisons across the two sets still agree.
     */
    public static final int NUM_ERROR = -1;
    public static final int NUM_SUCCESS = 0;// 获取数据成功
    /**
     * The update result codes are 1000 for success, 1001 for error and 1004 for failure; 1001 is
     * also BUSSINESS_SOURCE, so the meaning depends on where the number was received.
     */
    public static final int UPDATE_ERROR = 1001;// 更新错误
    public static final int UPDATE_SUCCESS = 1000;
    public static final int UPDATE_FAIL = 1004;
    /**
     * LOGIN_ERROR 5555 and LOGIN_SUCCESS 8888 share a value space with OTHER_UPDATE 7777 further
     * down.
     */
    public static final int LOGIN_ERROR = 5555;
    public static final int LOGIN_SUCCESS = 8888;
    public static final int LOGIN_ENV_ID = 3;
    public static final int DECOM_STATUS_CONFIRM = 30;//已确认
    public static final int DECOM_STATUS_REFUSE = 40;//已拒绝


    /**
     * "Flag", "Type" and "EvSubrc" are key names read from a response; RETURN_SUCCESS_S and
     * RETURN_SUCCESS_0 are the success values expected under "Type" and "EvSubrc".
     */
    public static final String IS_FLAG = "Flag";
    public static final String RETURN_TYPE = "Type";
    public static final String RETURN_SUCCESS_S = "S";//成功
    public static final String RETURN_EVSUBRC = "EvSubrc";
    /**
     * The string "0" differs from the int RETURN_SUCCESS 0; a String result must be compared with
     * this constant, not with the int.
     */
    public static final String RETURN_SUCCESS_0 = "0";//成功
    /**
     * RETURN_SUCCESS 0, RETURN_FAIL 4, RETURN_ERROR -1 and RETURN_ONLINE_CLOSE -2 are separate
     * outcomes, so a caller that only tests for 0 folds the other three together.
     */
    public static final int RETURN_SUCCESS = 0;
    public static final int RETURN_FAIL = 4;
    public static final int RETURN_ERROR = -1;
    public static final int RETURN_ONLINE_CLOSE = -2;

    // 商机来源，商机状态，产品名称，付款方式，竞争品牌，购买时间，交货时间，
    // 购买时间
    public static final int BUSSINESS_SOURCE = 1001;// 标签:商机来源 1002: 省份
    // 1003: 城市
    public static final int BUSSINESS_PROVINCE = 1002;
    /**
     * These business tags continue consecutively from 1001 to 1017, with 1018 to 1022 used by the
     * insurance codes below.
     */
    public static final int BUSSINESS_CITY = 1003;
    public static final int BUSSINESS_STATUS = 1004;
    public static final int BUSSINESS_PRODUCT_NAME = 1005;
    public static final int BUSSINESS_PAY_METHOD = 1006;
    public static final int BUSSINESS_COMPETING_BRAND = 1007;
    public static final int BUSSINESS_COMPETING_PAY_METHOD = 1008;
    public static final int BUSSINESS_BUY_TIME = 1009;
    public static final int BUSSINESS_DELIVERY_TIME = 1010;
    public static final int BUSSINESS_ADD_PRODUCT = 1011;// 意向产品
    public static final int BUSSINESS_ADD_COMPETING = 1012;// 竞争信息

    public static final int BUSSINESS_COUNTRY = 1013;//国家
    public static final int BUSSINESS_PRODUCT_CURRENCY = 1014;//币种
    public static final int BUSSINESS_PRODUCT_SHIPMENT_PORT = 1015;//装货港
    public static final int BUSSINESS_PRODUCT_DESTINATION_PORT = 1016;//目的港
    public static final int BUSSINESS_PRODUCT_TRADE_TERM = 1017;//贸易条款
    /**
     * 1023 is also the value of REPAIR_TYPE, so the two cannot be told apart by number alone.
     */
    public static final int BUSSINESS_PRODUCT_SYB = 1023;
    public static final int CURRENCY_TYPE = 1024;


    /**
     * The deal code 1026 is declared before the success reason 1025; the numbers, not the order of
     * declaration, are what callers compare.
     */
    public static final int BUSSINESS_COMPETING_DEAL = 1026;//交易情况
    public static final int BUSSINESS_COMPETING_SUCCESS_REASON = 1025;//成功原因

    /**
     * Lowercase keys that name kinds of business record: activity, collection and summary.
     */
    public static final String ACTIVITY_BUSSINESS = "activity";
    public static final String COLLECTION_BUSSINESS = "collection";
    public static final String SUMMARY_BUSSINESS = "summary";

    /**
     * Contract tabs are numbered 1 for basic data and 2 for product data, the same numbers used by
     * INTENT_ORDER_INFO and INTENT_ORDER_COST.
     */
    public static final int CONTRACT_BASIC_INFO = 1;
    public static final int CONTRACT_PRODUCT_INFO = 2;
    public static final int REPAIR_TYPE = 1023;
    /**
     * Ends with "fileName=", so the file name is appended to the path directly.
     */
    public static final String SITEUPLOADPHOTHEAD = "/crm-gw/CrmBasicService/callBpm/pic?fileName=";
    public static final String SEARCH = "search";// 扫码或者输入查询
    public static final String PATH_IM_TOKEN = "/SanyCRMInterface/im/creatID";// im登录验证
    public static final String PATH_IM_UPDATE_TOKEN = "/SanyCRMInterface/im/updateToken";// im修改token
    public static final String PATH_IM_USER_DETAIL = "/crm-gw/CrmBasicService/callBpm/getUserBpInfo";// im获取对应用户的图片
    /**
     * CREATE equals HANDLER_CREATE, UPDATE equals HANDLER_UPDATE, VIEW equals HANDLER_VIEW, and
     * SEARCH equals FIRST_SEARCH; in each pair either constant compares equal to the same string.
     */
    public static final String CREATE = "create";
    public static final String EDIT = "edit";
    public static final String QUERY = "query";
    public static final String UPDATE = "update";
    public static final String DELETE = "delete";
    public static final String DOWNLOAD = "download";
    public static final String DOWNLOAD_PIC = "download_pic";
    public static final String UPLOAD = "upload";
    public static final String FIRST_SEARCH = "search";
    /**
     * "nosearch" is the only value in this group that marks a query that is not the first one.
     */
    public static final String NOT_FIRST_SEARCH = "nosearch";
    public static final String HANDLER_CREATE = "create";
    public static final String HANDLER_UPDATE = "update";
    public static final String HANDLER_VIEW = "view";

    // 查询类型标识（拼音）
    public static final String QUERY_CHECK = "yanshou";
    /**
     * Each query type is a distinct lowercase string; two of the values contain the same "weixiu"
     * stem, so exact equality rather than a prefix test is needed to tell them apart.
     */
    public static final String QUERY_CLAIM_APPLY = "suopeishenqing";
    public static final String QUERY_CLAIM_QUERY = "haiwaifuwusuopeidan";
    public static final String QUERY_CLUE = "xiansuo";
    public static final String QUERY_COLLECTION = "cuishou";
    public static final String QUERY_CONTRACT = "hetong";
    public static final String QUERY_CREDIT_QUERY = "neibuzhengxin";
    public static final String QUERY_DECOM = "jiekuan";
    public static final String QUERY_DELIVERY = "fahuo";
    public static final String QUERY_DEVICE_ID = "shebeibianhao";
    public static final String QUERY_FAULT_PARTS = "guzhangbuwei";
    public static final String QUERY_FAULT_PHENOMENON = "guzhangxianxiang";
    public static final String QUERY_FWDLS = "fuwudailishang";
    public static final String QUERY_FWGCS = "fuwugongchengshi";
    public static final String QUERY_FWJSF = "fuwujieshoufang";
    public static final String QUERY_FWWD = "fuwuwangdian";
    public static final String QUERY_FWZR = "fuwuzhuren";
    public static final String QUERY_INTENT_ORDER = "yixiang";
    public static final String QUERY_INVOICE = "kaipiao";
    public static final String QUERY_LOGISTICS = "wuliu";
    public static final String QUERY_LSFWDD = "yiwanchengfuwudingdan";
    public static final String QUERY_MAINTENANCE_REPLACEMENT = "weixiuhuanjian";
    public static final String QUERY_MAINTENANCE_REPLACEMENT_X = "haiwaifuwuzhichidan";
    public static final String QUERY_OLDMACHINE = "jiuji";
    public static final String QUERY_ONE_FAMILY_ONE_POLICY = "yihuyice";
    public static final String QUERY_OVERSEAS_CLUE = "haiwaixiaoshouxiansuo";
    public static final String QUERY_OVERSEAS_SERVICE_ORDER = "haiwaifuwudingdan";
    public static final String QUERY_PARTS_APPLY = "peijianshenqing";
    public static final String QUERY_PARTS_LOGISTICS = "haiwaipeijianwuliudan";
    public static final String QUERY_PARTS_ORDER = "haiwaipeijiandingdan";
    public static final String QUERY_PRODUCT_ID = "chanpinbiaoshi";
    public static final String QUERY_PURCHASE = "caigou";
    public static final String QUERY_REPAIR_CODE = "weixiudaima";
    public static final String QUERY_REPORTFORM_BUSSINESS = "shangjibaobiao";
    public static final String QUERY_REPORTFORM_ORDER = "dingdanbaobiao";
    public static final String QUERY_REPORTFORM_VISIT = "baifangbaobiao";
    public static final String QUERY_SERVICE_ORDER = "fuwudingdan";
    public static final String QUERY_STOCKUP = "beihuo";

    /**
     * Section keys for one screen's content; like the query types they are matched as exact
     * strings.
     */
    public static final String STR_BASIC_INFO = "jibenxinxi";
    public static final String STR_LAST_MONTH_PLAN_POLICY = "shangyuejihuacelve";
    public static final String STR_LAST_MONTH_POLICY = "shangyuecelve";
    public static final String STR_THE_MONTH_POLICY = "benyuecelve";

    public static final String VIEW = "view";
    /**
     * The intent-order sections are numbered 1 to 4; the 1030 and 1031 codes that follow are in
     * the 1000 range with the business and insurance tags and do not collide with them.
     */
    public static final int INTENT_ORDER_INFO = 1;//意向产品基本信息
    public static final int INTENT_ORDER_COST = 2;//费用汇总
    public static final int INTENT_ORDER_PARTS_INFO = 3;//配件信息
    public static final int INTENT_ORDER__PHOTO = 4;//机器相关照片
    public static final int INTENT_ADD_PRODUCT = 1030;//新增意向品
    public static final int INTENT_UPDATE_PRODUCT = 1031;//修改意向品
    /**
     * Insurance codes occupy 1018 to 1022 and sit in the gap between 1017 and 1023 left by the
     * business tags.
     */
    public static final int INSURANCE_TYPE_NAME_ADD = 1018;//保险品名添加
    public static final int INSURANCE_TYPE_NAME_UPDATE = 1019;//保险品名编辑

    public static final int INSURANCE_TYPE_LOSSDETALIS_UPDATE = 1020;//保险损失细目的编辑
    public static final int INSURANCE_TYPE_REPORT = 1021;//出险报案的主键
    public static final int INSURANCE_TYPE_INSURANCEPROERTY = 1022;//出险保险物资
    /**
     * LEFT is 1 and RIGHT is 0, so these values are the opposite of a zero-based left-to-right
     * index.
     */
    public static final int LEFT = 1;// 1 =左侧未完成界面
    public static final int RIGHT = 0;// 0 = 右侧完成界面
    /**
     * Absolute storage path with a trailing slash, so file names are concatenated after it without
     * adding another separator.
     */
    public static final String SANY_FILE_PATH = "/mnt/sdcard/sany/";
    public static final String DEV_DATE = "2022-04-15";
    /**
     * 101 and 102 lie outside the small 1 to 13 ranges of the request codes, so they do not clash
     * with those.
     */
    public static final int INDEX_MARKET = 101;
    public static final int INDEX_SERVICE = 102;
    /**
     * Database file name only, with no directory part.
     */
    public static final String DROPDATA_DATABASE_NAME = "SANYCRM_DROP_DATA.db";//下拉数据存入数据库
    /**
     * Short.MAX_VALUE widened to int, i.e. 32767.
     */
    public static final int MAX_SHORT = Short.MAX_VALUE;



    /**
     * Builds a full address: the header from CommonUtils.getNewRfcUrlHeader for the current
     * application is fetched on every call, the relative path is appended, and the result is used
     * as a format string with prams as its arguments. The cast hands the varargs array over as the
     * argument list itself. A template with more %s than supplied arguments throws
     * MissingFormatArgumentException, while surplus arguments are ignored; a path without %s, such
     * as SERVICE_CREATE, comes back unchanged after the header.
     */
    public static String getUrl(String url,String ...prams){
        return String.format(CommonUtils.getNewRfcUrlHeader(ApplicationUtils.getCurApplication())+url,(Object[])prams);
    }

    // 下载应用约定
    public static final String DOWN_APP_URL = "https://downloads.example:8443/crmDownload/setup.html";
    public static final String UPDATE_URL = "https://downloads.example:8443/crmDownload/update.json";
    public static final String CHECK_UPDATE_APP_URL = "https://downloads.example:8443/crmDownload/update_m.json";
    public static final String NOTICE_URL = "https://downloads.example:8443/crmDownload/announcement.json";
    /**
     * The language type is appended to the "=" ending; the N_ variants below take it instead as
     * the first of three placeholders.
     */
    public static final String CHECK_VERSION_URL1 = "/SanyCrmManage/checkVersion?languageType=";
    public static final String CHECK_VERSION_URL2 = "/SanyCrmManage/queryVersion?languageType=";
    /**
     * Three arguments are needed, in the order languageType, version, ostype.
     */
    public static final String N_CHECK_VERSION_URL1 = "/SanyCrmManage/checkVersion?languageType=%s&version=%s&ostype=%s";
    public static final String N_CHECK_VERSION_URL2 = "/SanyCrmManage/queryVersion?languageType=%s&version=%s&ostype=%s";
    /**
     * Path prefixes for the newer gateway and the older interface; many paths in this class begin
     * with one of the two.
     */
    public static final String NEW_HEAD_URL = "/crm-gw/CrmBasicService";
    public static final String OLD_HEAD_URL="/SanyCRMInterface";
    public static final String CRM_UPDATE_MESSAGE = "/SanyMessageService/msgcount/updateMessage";
    /**
     * Ends with "?", so the caller appends the complete query string.
     */
    public static final String CRM_MESSAGE_LIST = "/SanyMessageService/msgcount/getMessageList?";
    public static final String CRM_MESSAGE_MENU = "/SanyMessageService/msgcount/getMessageVO?";
    public static final String CRM_GET_BD_TRACK = "/crm-gw/yingyan/queryTrack";//轨迹接口
    public static final String WORKBENCH_BANNER = "/crm-gw/CrmBasicService/banner/queryBannerData";//轮播图片

    //更新日志的广播
    public static final String LOGIN_BROAD_CHECK = "CHECK_VERSION_AND_NOTICE";//登录检查更新notice的action
    public static final String LOGIN_BROAD_CHECK2 = "CHECK_VERSION_AND_NOTICE2";//登录检查更新notice的action
    /**
     * 7777 sits alongside LOGIN_ERROR 5555 and LOGIN_SUCCESS 8888 and is distinct from both, so a
     * login result can be checked against all three.
     */
    public static final int OTHER_UPDATE = 7777;//登录失败，其他情况


    /**
     * Overseas marketing codes run from 1 to 7 and reuse the numbers of the domestic marketing
     * codes, so the overseas or domestic context must be known before a code is read.
     */
    public static final int OVERSEAS_MARKETING_MY_CLUE_NUM = 1;// 海外营销员的我的销售线索的请求码
    public static final int OVERSEAS_MARKETING_MY_BUSINESS_NUM = 2;// 海外营销员的我的商机的请求码
    public static final int OVERSEAS_MARKETING_MY_VISTI_NUM = 3;// 海外营销员的拜访签到的请求码
    public static final int OVERSEAS_MARKETING_CONTRACT_INFO_NUM = 4;// 海外营销员合同信息
    public static final int OVERSEAS_MARKETING_STOCK_UP_NUM = 5;// 海外营销员备货信息
    public static final int OVERSEAS_MARKETING_LOGISTICS_INFO_NUM = 6;// 海外营销员物流信息
    public static final int OVERSEAS_MARKETING_PURCHASE_APPLY_NUM = 7;// 海外营销员采购申请

    /**
     * Overseas service codes 1 to 7 and domestic service codes 1 to 6 overlap; 4 is parts
     * logistics overseas but insurance in the domestic set, and 5 is claim application overseas
     * but new service order in the domestic set.
     */
    public static final int OVERSEAS_SERVICE_MY_EQUIPMENT_NUM = 1;// 海外服务我的设备
    public static final int OVERSEAS_SERVICE_PARTS_APPLY_NUM = 2;// 海外服务配件申请
    public static final int OVERSEAS_SERVICE_PARTS_QUERY_NUM = 3;// 海外服务配件查询
    public static final int OVERSEAS_SERVICE_PARTS_LOGISTICS_NUM = 4;// 海外服务配件物流
    public static final int OVERSEAS_SERVICE_CLAIM_APPLY_NUM = 5;// 海外服务索赔申请
    public static final int OVERSEAS_SERVICE_CLAIM_QUERY_NUM = 6;// 海外服务索赔查询
    public static final int OVERSEAS_SERVICE_ORDER_COUNT_NUM = 7;// 海外服务订单统计
    public static final int SERVICE_MY_EQUIPMENT_NUM = 1;// 服务我的设备
    public static final int SERVICE_PARTS_APPLY_NUM = 2;// 服务配件申请
    public static final int SERVICE_PARTS_QUERY_NUM = 3;// 服务配件查询
    public static final int SERVICE_INSURANCE_NUM = 4;// 服务保险
    public static final int SERVICE_ORDER_CREATE = 5;//新建服务订单
    public static final int SERVICE_ORDER_COUNT_NUM = 6;// 服务订单统计


}
