/*
 * Wraps a login response whose data record carries the user's name, type, role, id, a token and an
 * integer expire value.
 */
package com.selbelia.glcrm.bean;

import java.io.Serializable;

public class LoginBean extends BaseBean{

	public int code;
	public String msg;
	public DataBean data;


	public static class DataBean implements Serializable{

		public String username;
		public String password;
		public String type;
		public Object roleId;
		public String userId;
		public String roleName;
		public String token;
		public int expire;
	}
}
