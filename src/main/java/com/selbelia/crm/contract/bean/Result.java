/*
 * Holds eight string values, each with a getter and setter that store and return it unchanged;
 * nothing validates, converts or defaults them, so every field stays null until its setter is
 * called.
 */
package com.selbelia.crm.contract.bean;

public class Result {
	/**
	 * Every value is kept as text, quantity included, so any numeric parsing or formatting is left
	 * to the code that reads this object.
	 */
	private String objectId;
	private String numberInt;
	private String zzproductxh;
	private String quantity;
	private String zaccRanDis;
	private String zfundIntr;
	private String zrepaPlan;
	private String zreadBatc;
	
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public String getNumberInt() {
		return numberInt;
	}
	public void setNumberInt(String numberInt) {
		this.numberInt = numberInt;
	}
	public String getZzproductxh() {
		return zzproductxh;
	}
	public void setZzproductxh(String zzproductxh) {
		this.zzproductxh = zzproductxh;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getZaccRanDis() {
		return zaccRanDis;
	}
	public void setZaccRanDis(String zaccRanDis) {
		this.zaccRanDis = zaccRanDis;
	}
	public String getZfundIntr() {
		return zfundIntr;
	}
	public void setZfundIntr(String zfundIntr) {
		this.zfundIntr = zfundIntr;
	}
	public String getZrepaPlan() {
		return zrepaPlan;
	}
	public void setZrepaPlan(String zrepaPlan) {
		this.zrepaPlan = zrepaPlan;
	}
	public String getZreadBatc() {
		return zreadBatc;
	}
	public void setZreadBatc(String zreadBatc) {
		this.zreadBatc = zreadBatc;
	}
	
}
