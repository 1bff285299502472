/*
 * Wraps a response whose data holds one order's id, time, product model and group, contact,
 * description and status, all as strings. It implements Serializable directly instead of extending
 * BaseBean.
 */
package com.selbelia.glcrm.bean;

import java.io.Serializable;

public class OrderDetailBean implements Serializable {

	public int code;
	public String msg;
	public PageBean data;

	public static class PageBean implements Serializable{

		public String orderId;
		public String createTime;
		public String productModel;
		public String productGroup;
		public String username;
		public String mobile;
		public String description;
		public String status;
	}
}
