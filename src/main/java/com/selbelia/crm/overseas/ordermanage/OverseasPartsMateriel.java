/*
 * One order line item held as a bean of strings. CommonUtils.ParseOverseasPartsMaterielListJson
 * turns the stored "ItemList" JSON into a list of these, and OverseasPartsItemActivity copies each
 * field into a map under a key with the same name as the field.
 */
package com.selbelia.crm.overseas.ordermanage;

public class OverseasPartsMateriel {
	private String description;//项目描述
	private String quantity;//项目数量
	private String meins;//项目单位
	private String netPrice;//价格
	private String netValue;//总价
	private String orderedProd;//货物编号
	private String numberInt;//订单行ID
	/**
	 * Change flag: "A" for rows added on the item screen, "B" for edited rows, "D" for deleted
	 * rows and "0" for unchanged rows loaded in details mode. It is null when the JSON has no
	 * value for it.
	 */
	private String mode;
	
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getOrderedProd() {
		return orderedProd;
	}
	public void setOrderedProd(String orderedProd) {
		this.orderedProd = orderedProd;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getMeins() {
		return meins;
	}
	public void setMeins(String meins) {
		this.meins = meins;
	}
	public String getNetPrice() {
		return netPrice;
	}
	public void setNetPrice(String netPrice) {
		this.netPrice = netPrice;
	}
	public String getNetValue() {
		return netValue;
	}
	public void setNetValue(String netValue) {
		this.netValue = netValue;
	}
	public String getNumberInt() {
		return numberInt;
	}
	public void setNumberInt(String numberInt) {
		this.numberInt = numberInt;
	}
	
}
