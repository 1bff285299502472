/*
 * Carries one backend connection's settings: app ID, address, port, HTTPS flag, the composed
 * connection URL and an open listener. The four-argument constructor derives the URL once. The
 * two-argument one takes a ready URL. The no-argument one leaves every field null for the setters
 * to fill.
 */
package org.xk.framework.core;

import org.xk.framework.listener.MultipleOpenListner;

public class ConnectionDomain {
	private String appId;
	private String connectionUrl;
	private MultipleOpenListner openListener;
	private String address;
	private String port;
	private Boolean isHttps;
	public ConnectionDomain(String appId, String address, String port, Boolean isHttps) {
		super();
		this.appId = appId;
		this.address = address;
		this.port = port;
		this.isHttps = isHttps;
		
		if(isHttps) {
			connectionUrl = "https://"+address+":"+port+"/"+appId;
		} else {
			connectionUrl = "http://"+address+":"+port+"/"+appId;
		}
	}
	public ConnectionDomain() {
		
	}
	
	public ConnectionDomain(String appId, String connectionUrl) {
		super();
		this.appId = appId;
		this.connectionUrl = connectionUrl;
	}
	public String getAppId() {
		return appId;
	}
	/**
	 * The URL is built only in the constructor, so changing appId, address, port or isHttps
	 * through a setter leaves connectionUrl as it was.
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getConnectionUrl() {
		return connectionUrl;
	}
	public void setConnectionUrl(String connectionUrl) {
		this.connectionUrl = connectionUrl;
	}
	public MultipleOpenListner getOpenListener() {
		return openListener;
	}
	public void setOpenListener(MultipleOpenListner openListener) {
		this.openListener = openListener;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * getport/setport and getPort/setPort read and write the same port field.
	 */
	public String getport() {
		return port;
	}
	public void setport(String port) {
		this.port = port;
	}
	public Boolean getIsHttps() {
		return isHttps;
	}
	public void setIsHttps(Boolean isHttps) {
		this.isHttps = isHttps;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	@Override
	public String toString() {
		return "ConnectionDomain [appId=" + appId + ", connectionUrl="
				+ connectionUrl + ", openListener=" + openListener
				+ ", address=" + address + ", port=" + port + ", isHttps="
				+ isHttps + "]";
	}
	
}
