/*
 * Plain data holder for a pending item: an int id and the strings BpName, BpPartner and Flag, each
 * read and written through its own getter and setter.
 */
package com.selbelia.crm.index;

/**
 * 代办Model
 */
public class Agent {

	private int id;
	private String BpName;
	private String BpPartner;
	private String Flag;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getBpPartner() {
		return BpPartner;
	}
	public void setBpPartner(String bpPartner) {
		BpPartner = bpPartner;
	}
	public String getBpName() {
		return BpName;
	}
	public void setBpName(String bpName) {
		BpName = bpName;
	}
	public String getFlag() {
		return Flag;
	}
	public void setFlag(String flag) {
		Flag = flag;
	}


}
