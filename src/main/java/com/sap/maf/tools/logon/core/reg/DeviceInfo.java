package com.sap.maf.tools.logon.core.reg;

/**
 * The device data kept in the registration settings (DeviceModel, DeviceType, DeviceSubType,
 * DevicePhoneNumber, DeviceIMSI).
 */
public class DeviceInfo {
	private final String model;
	private final String type;
	private final String subType;
	private final String phoneNumber;
	private final String imsi;

	public DeviceInfo(String model, String type, String subType, String phoneNumber, String imsi) {
		this.model = model;
		this.type = type;
		this.subType = subType;
		this.phoneNumber = phoneNumber;
		this.imsi = imsi;
	}

	public String getModel() {
		return model;
	}

	public String getType() {
		return type;
	}

	public String getSubType() {
		return subType;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getImsi() {
		return imsi;
	}
}
