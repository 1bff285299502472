/*
 * Hosts the Baidu navigation SDK's route-guide screen inside a fragment. onCreateView registers a
 * navigation listener and a view listener on the route guide manager, then returns the view that
 * the manager builds. Each lifecycle callback is forwarded to that same manager, so its start,
 * resume, pause, stop and destroy follow the fragment's. When guidance ends the host activity is
 * sent back, and a tap on the floating view starts DriveNavActivity. onResume and onPause bracket
 * a timing window whose length is reported to analytics.
 */
package com.selbelia.crm.transparentService.ui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNaviListener;
import com.baidu.navisdk.adapter.IBNaviViewListener;
import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.baidu.navisdk.adapter.struct.BNHighwayInfo;
import com.baidu.navisdk.adapter.struct.BNRoadCondition;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.baidu.navisdk.adapter.struct.BNaviLocation;
import com.baidu.navisdk.ui.routeguide.model.RGLineItem;
import com.blankj.utilcode.util.Utils;
import com.selbelia.crm.common.statistics.UMengHelper;
import com.selbelia.crm.common.statistics.UmengReport;
import com.selbelia.crm.transparentService.ui.activity.DriveNavActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideFragment extends Fragment {
    /**
     * Set in onResume and subtracted in onPause, so it only means something between those two
     * calls.
     */
    private long pageStartTime;
    /**
     * Keeps at least one integer digit and exactly one decimal, so 500 ms becomes "0.5" and 12345
     * ms becomes "12.3".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("#0.0");

    public GuideFragment() {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Throwable is caught, so errors as well as exceptions from the check or the settings
        // launch are only logged and view setup goes on; the check runs on every view creation.
        try {
            if (!Settings.canDrawOverlays(getContext())) {
                startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getContext().getPackageName())));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before the manager's onCreate builds the view; of these navigation callbacks
        // only onNaviGuideEnd acts.
        BaiduNaviManagerFactory.getRouteGuideManager().setNaviListener(new IBNaviListener() {
            public void onLocationChange(BNaviLocation bnaviLocation) {
            }

            public void onGuideInfoUpdate(BNaviInfo bnaviInfo) {
            }

            public void onSpeedUpdate(int i, int i1) {
            }

            public void onNaviGuideEnd() {
                FragmentActivity activity = GuideFragment.this.getActivity();
                // The back press is posted to the main thread, where activity and fragment work
                // must run.
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    // Skips the back press if the activity is gone or finishing, or if its
                    // fragment manager is destroyed or has saved state; popping fragments after
                    // state save throws IllegalStateException.
                    if (activity != null && !activity.isFinishing() && !activity.getSupportFragmentManager().isDestroyed() && !activity.getSupportFragmentManager().isStateSaved()) {
                        activity.onBackPressed();
                    }

                });
            }

            public void onRoadNameUpdate(String s) {
            }

            public void onViaListRemainInfoUpdate(Message message) {
            }

            public void onArriveDestination() {
            }

            public void onArrivedWayPoint(int i) {
            }

            public void onYawingSuccess() {
            }

            public void onYawingArriveViaPoint(int index) {
            }

            public void onStartYawing(String s) {
            }

            public void onRemainInfoUpdate(int remainDistance, int remainTime) {
            }

            public void onHighWayInfoUpdate(Action action, BNHighwayInfo bnHighwayInfo) {
            }

            public void onEnlargeMapUpdate(Action action, View view, String s, int i, String s1, Bitmap bitmap) {
            }

            public void onDayNightChanged(DayNightMode dayNightMode) {
            }

            public void onRoadConditionInfoUpdate(double v, List<BNRoadCondition> list) {
            }

            public void onNotificationShow(String s) {
            }

            public void onFastExitWayInfoUpdate(Action action, String s, int i, String s1) {
            }

            public void onHeavyTraffic() {
            }

            public void onMapStateChange(MapStateMode mapStateMode) {
            }

            public void onLaneInfoUpdate(Action action, List<RGLineItem> list) {
            }

            public void onMainSideBridgeUpdate(int i) {
            }
        });
        BaiduNaviManagerFactory.getRouteGuideManager().setNaviViewListener(new IBNaviViewListener() {
            public void onNaviTurnClick() {
            }

            public void onNaviBackClick() {
            }

            public void onMapClicked(double v, double v1) {
            }

            public void onMapMoved() {
            }

            public void onZoomLevelChange(int level) {
            }

            public void onRefreshBtnClick() {
            }

            public void onBottomBarClick(Action bottomBar) {
            }

            public void onNaviSettingClick() {
            }

            // Tapping the floating view starts DriveNavActivity with NEW_TASK and
            // RESET_TASK_IF_NEEDED; any failure is only logged.
            public void onFloatViewClicked() {
                try {
                    FragmentActivity activity = GuideFragment.this.getActivity();
                    if (activity != null) {
                        Intent intent = new Intent();
                        intent.setPackage(activity.getPackageName());
                        intent.setClass(activity, DriveNavActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        GuideFragment.this.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            public void onMainInfoPanCLick() {
            }

            public void onFullViewButtonClick(boolean isFull) {
            }

            public void onFullViewWindowClick(boolean isFull) {
            }
        });
        // The manager's onCreate returns the guide view built with this config, and that view
        // becomes the fragment's view.
        Bundle bundle = new Bundle();
        bundle.putBoolean("add_map", false);
        BNGuideConfig routeGuideConfig = (new com.baidu.navisdk.adapter.struct.BNGuideConfig.Builder()).params(bundle).build();
        return BaiduNaviManagerFactory.getRouteGuideManager().onCreate(this.getActivity(), routeGuideConfig);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BaiduNaviManagerFactory.getRouteGuideManager().onConfigurationChanged(newConfig);
    }

    /**
     * Foreground is signalled before start here, and onStop undoes them in reverse order.
     */
    public void onStart() {
        super.onStart();
        BaiduNaviManagerFactory.getRouteGuideManager().onForeground();
        BaiduNaviManagerFactory.getRouteGuideManager().onStart();
    }

    public void onResume() {
        super.onResume();
        BaiduNaviManagerFactory.getRouteGuideManager().onResume();
        MobclickAgent.onPageStart("GuideFragment"); //统计页面(仅有fragment的Activity生页面统计调用)
        // The start of the duration reported in onPause.
        pageStartTime = System.currentTimeMillis();
        UMengHelper.startEventPage(this.getClass().getName());
    }

    public void onPause() {
        super.onPause();
        BaiduNaviManagerFactory.getRouteGuideManager().onPause();
        MobclickAgent.onPageEnd("GuideFragment"); //统计页面(仅有fragment的Activity生页面统计调用)
        Map<String, Object> map = new HashMap<>();
        long endTime = System.currentTimeMillis();
        // For example, resuming at 1000 ms and pausing at 13500 ms gives 12500 ms, which is
        // reported as "12.5" under navigation_page_duration.
        String duration =  calcDuration(endTime - pageStartTime) ;
        map.put("duration",duration);
        UmengReport.reportEvent(Utils.getApp(), "navigation_page_duration",map);
        UMengHelper.endEventPage(this.getClass().getName());
    }

    public void onStop() {
        super.onStop();
        BaiduNaviManagerFactory.getRouteGuideManager().onStop();
        BaiduNaviManagerFactory.getRouteGuideManager().onBackground();
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Route-guide teardown is tied to onDestroy, not onDestroyView, which only calls super.
     */
    public void onDestroy() {
        super.onDestroy();
        BaiduNaviManagerFactory.getRouteGuideManager().onDestroy(false);
    }

    /**
     * Dividing by 1000.0F gives fractional seconds, so 1234 ms becomes 1.234 and is formatted as
     * "1.2".
     */
    private String calcDuration(long millis) {
        float duration = millis / 1000.0F;
        return decimalFormat.format(duration);
    }


}
