/*
 * Forwards each call to ToastTool.showShortBigToast, with or without a Context; the three-argument
 * form ignores time and calls the two-argument form.
 */
package com.selbelia.glcrm.util;

import android.content.Context;

import com.selbelia.crm.common.utils.ToastTool;

public class ToastUtil {

	
	public static void showToast(Context context,String msg,int time){

		showToast(context,msg);
	}
	public static void showToast(String msg) {

		ToastTool.showShortBigToast(msg);
	}

	public static void showToast(Context context, String msg) {

		ToastTool.showShortBigToast(context, msg);
	}
}
