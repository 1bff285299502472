/*
 * A bean of strings for one price condition of an order: record number, amount, unit, total,
 * currency and a mode flag. All amounts stay strings, so any arithmetic needs parsing first.
 */
package com.selbelia.crm.overseas.ordermanage;

public class OverseasPartsPrice {
	private String kschl;//记录编号
	private String kbetr;//金额
	private String kmein;//单位
	private String kwert;//总价
	private String waers;//币种
	/**
	 * Change flag with no logic here; its value is set and read only through the accessors below.
	 */
	private String mode;
	
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getKschl() {
		return kschl;
	}
	public void setKschl(String kschl) {
		this.kschl = kschl;
	}
	public String getKbetr() {
		return kbetr;
	}
	public void setKbetr(String kbetr) {
		this.kbetr = kbetr;
	}
	public String getKmein() {
		return kmein;
	}
	public void setKmein(String kmein) {
		this.kmein = kmein;
	}
	public String getKwert() {
		return kwert;
	}
	public void setKwert(String kwert) {
		this.kwert = kwert;
	}
	public String getWaers() {
		return waers;
	}
	public void setWaers(String waers) {
		this.waers = waers;
	}
	
}
