/* Stand-in for the Baidu navigation SDK's route-guide manager (not served): the guidance view and its life. */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.navisdk.adapter.struct.BNGuideConfig;

public class IBNRouteGuideManager {
    int selectedRoute;
    private IBNaviListener naviListener;
    private IBNaviViewListener naviViewListener;

    public void selectRoute(int index) {
        selectedRoute = index;
    }

    public void stopNavi() {
    }

    public void setNaviListener(IBNaviListener listener) {
        naviListener = listener;
    }

    public void setNaviViewListener(IBNaviViewListener listener) {
        naviViewListener = listener;
    }

    /** The guidance view for activity (nothing is drawn). */
    public View onCreate(Activity activity, BNGuideConfig config) {
        return new FrameLayout(activity);
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void onForeground() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onBackground() {
    }

    public void onDestroy(boolean isNeedDestroyMap) {
    }
}
