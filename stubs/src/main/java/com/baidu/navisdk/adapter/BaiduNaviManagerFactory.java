/*
 * Stand-in for the Baidu Navigation SDK (native engine and Baidu's servers can't run here): hands out the engine's managers.
 * The engine starts at once (no licence or map data is needed here); the car's plate is kept.
 */
package com.baidu.navisdk.adapter;

import android.content.Context;
import android.view.View;

public class BaiduNaviManagerFactory {
    private static boolean inited;
    private static String carNum;

    private static final IBaiduNaviManager NAVI_MANAGER = new IBaiduNaviManager() {
        @Override
        public boolean isInited() {
            return inited;
        }

        @Override
        public void init(Context context, String sdcardRootPath, String appFolderName, INaviInitListener listener) {
            listener.initStart();
            inited = true;
            listener.initSuccess();
        }
    };

    private static final IBNCommonSettingManager COMMON_SETTING_MANAGER = plate -> carNum = plate;

    private static final IBNMapManager MAP_MANAGER = container -> container.addView(new View(container.getContext()));

    public static IBaiduNaviManager getBaiduNaviManager() {
        return NAVI_MANAGER;
    }

    public static IBNCommonSettingManager getCommonSettingManager() {
        return COMMON_SETTING_MANAGER;
    }

    public static IBNMapManager getMapManager() {
        return MAP_MANAGER;
    }
}
