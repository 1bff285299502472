/* Stand-in for the Baidu navigation SDK's BaiduNaviManagerFactory (not served): the engine's managers, one each per process. */
package com.baidu.navisdk.adapter;

public class BaiduNaviManagerFactory {
    private static final IBaiduNaviManager NAVI = new IBaiduNaviManager();
    private static final IBNRoutePlanManager ROUTE_PLAN = new IBNRoutePlanManager();
    private static final IBNRouteResultManager ROUTE_RESULT = new IBNRouteResultManager();
    private static final IBNRouteGuideManager ROUTE_GUIDE = new IBNRouteGuideManager();
    private static final IBNMapManager MAP = new IBNMapManager();
    private static String carNum;
    private static final IBNCommonSettingManager COMMON_SETTING = plate -> carNum = plate;
    private static final IBNOuterSettingManager.IBNProfessionalNaviSetting PROFESSIONAL_SETTING = new IBNOuterSettingManager.IBNProfessionalNaviSetting();

    public static IBaiduNaviManager getBaiduNaviManager() {
        return NAVI;
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return ROUTE_PLAN;
    }

    public static IBNRouteResultManager getRouteResultManager() {
        return ROUTE_RESULT;
    }

    public static IBNRouteGuideManager getRouteGuideManager() {
        return ROUTE_GUIDE;
    }

    public static IBNMapManager getMapManager() {
        return MAP;
    }

    public static IBNCommonSettingManager getCommonSettingManager() {
        return COMMON_SETTING;
    }

    public static IBNOuterSettingManager.IBNProfessionalNaviSetting getProfessionalNaviSettingManager() {
        return PROFESSIONAL_SETTING;
    }
}
