/*
 * Holds nine string values, each with a getter and setter that pass it through unchanged, with no
 * validation or defaults, so each field is null until set.
 */
package com.selbelia.crm.contract.bean;

public class Stockup {
	private String objectId;
	private String numberInt;
	private String quantity;
	private String zaccRanDis;
	private String zparNoSto;
	private String zfundIntr;
	private String zrepaPlan;
	/**
	 * These two fields start with a capital letter, unlike the rest, while their accessors use the
	 * usual getZzproductxh and getZapplStat names.
	 */
	private String Zzproductxh;
	private String ZapplStat;
	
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
	public String getZparNoSto() {
		return zparNoSto;
	}
	public void setZparNoSto(String zparNoSto) {
		this.zparNoSto = zparNoSto;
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
	public String getZzproductxh() {
		return Zzproductxh;
	}
	public void setZzproductxh(String zzproductxh) {
		// No this prefix is needed here because the lowercase parameter name differs from the
		// capitalised field, so it does not shadow it.
		Zzproductxh = zzproductxh;
	}
	public String getZapplStat() {
		return ZapplStat;
	}
	public void setZapplStat(String zapplStat) {
		ZapplStat = zapplStat;
	}
	
	
}
