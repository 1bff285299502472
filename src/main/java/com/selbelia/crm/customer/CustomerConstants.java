/*
 * Codes for the customer type: "1" marks a person and "2" a company.
 */
package com.selbelia.crm.customer;

/**
 * 客戶常量
 *
 */
public class CustomerConstants {
	public final static String BP_TYPE_PERSON = "1";//个人
	public final static String BP_TYPE_COMPANY = "2";//公司
}
