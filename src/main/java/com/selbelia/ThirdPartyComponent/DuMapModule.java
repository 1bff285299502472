package com.selbelia.ThirdPartyComponent;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.selbelia.crm.common.SanyCrmApplication;

/**
 * 集成百度地图sdk
 */
public class DuMapModule {

	/**
	 * This always initializes with the application instance rather than a caller's context, so it
	 * can run before any screen exists.
	 */
	public static void initDuMapSdk() {
		//请在调用百度地图的相关接口前调用 SDKInitializer.initialize 方法，否则会异常。
		SDKInitializer.initialize(SanyCrmApplication.getInstance());
	}

	public static void startTrackService(Context context) {
	}
}
