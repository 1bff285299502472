/*
 * Holds the opportunity status codes and other type codes that the opportunity screens send in
 * backend queries; the private constructor stops instantiation.
 */
package com.selbelia.crm.business;

public class BusinessConstants {
    // 商机状态常量
    public static final String BUSINESS_STATUS_ACTIV = "ACTI";// 活动
    public static final String BUSINESS_STATUS_COMPL = "COMP";// 完成
    public static final String BUSINESS_COMPETOR = "COMP";// 竞争对手
    public static final String BUSINESS_PRODUCT = "B";// 机型

    private BusinessConstants() {
    }
}
