/*
 * Holds app-wide constants: preference keys, the permission request code and a debug flag.
 */
package com.selbelia.glcrm;

public class  Constants {
	public static String STATIC_API_ENCRYPT_KEY = "";
	public static final String TOKEN_ID = "token_id";
	public static final String VIP_LEVEL = "vip_level";
	public static final int PERMISSION_CODE = 1;
	public static final boolean debug = true;
}
