/*
 * A plain mutable holder for one contact's partner name, mobile number, business partner number
 * and relationship category; each String field has a getter and a setter that stores the value as
 * given, with no checks.
 */
package com.selbelia.crm.customer;

/**
 * 联系人实体
 */
public class Contact {
	private String PARTNER_NAME;
	private String MOB_NUMBER;
	private String BP_PARTNER;
	private String RELATIONSHIPCATEGORY;  //关系
	public String getPARTNER_NAME() {
		return PARTNER_NAME;
	}
	public void setPARTNER_NAME(String pARTNER_NAME) {
		PARTNER_NAME = pARTNER_NAME;
	}
	public String getMOB_NUMBER() {
		return MOB_NUMBER;
	}
	public String getBP_PARTNER() {
		return BP_PARTNER;
	}
	public void setBP_PARTNER(String bP_PARTNER) {
		BP_PARTNER = bP_PARTNER;
	}
	public void setMOB_NUMBER(String mOB_NUMBER) {
		MOB_NUMBER = mOB_NUMBER;
	}
	public String getRELATIONSHIPCATEGORY() {
		return RELATIONSHIPCATEGORY;
	}
	public void setRELATIONSHIPCATEGORY(String rELATIONSHIPCATEGORY) {
		RELATIONSHIPCATEGORY = rELATIONSHIPCATEGORY;
	}
}
