/*
 * String codes for coupon states, 01 to 05: new, frozen, valid, voided, and archived, voided or
 * completed.
 */
package com.selbelia.crm.customer;

public class CustomerCouponConstants {

    //优惠劵数据字典
    //状态
    public static final String COUPON_NEW = "01";//新建
    public static final String COUPON_FREEZE = "02";//冻结
    public static final String COUPON_VALID = "03";//有效的
    public static final String COUPON_INVALID = "04";//作废的
    public static final String COUPON_COMPLETE = "05";//归档、作废、完成的
}
