/*
 * A bean of strings for one order photo: the order's ObjectId and process type, a photo
 * description and the photo address. It has no logic of its own.
 */
package com.selbelia.crm.overseas.ordermanage;

public class OverseasPartsPicture {
	private String guid;//ObjectId
	private String processType;//流程类型
	private String dtext;//照片描述
	private String photoUrl;
	
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public String getProcessType() {
		return processType;
	}
	public void setProcessType(String processType) {
		this.processType = processType;
	}
	public String getDtext() {
		return dtext;
	}
	public void setDtext(String dtext) {
		this.dtext = dtext;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
