/*
 * Plans a driving route with the Baidu navigation SDK and reads back the planned result. A start
 * node built from the app's location and an end node built from given coordinates go to searchNav,
 * which adjusts navigation settings and requests the plan. The SDK reports progress as messages to
 * a NavHandler, which forwards them to a BDNavRoutePlanResult and reports how long planning took.
 * The readers below query the SDK's route result manager, so they only give data once a plan has
 * finished.
 */
package com.selbelia.crm.transparentService.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNOuterSettingManager;
import com.baidu.navisdk.adapter.struct.BNRouteDetail;
import com.baidu.navisdk.adapter.struct.BNRoutePlanInfos;
import com.baidu.navisdk.adapter.struct.BNRoutePlanItem;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.statistics.UmengReport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NavPlanUtils {

    public interface BDNavRoutePlanResult{
        void planStart();
        void planSuccess();
        void planFail();
    }


    public static class NavHandler extends Handler {
        final BDNavRoutePlanResult bdNavRoutePlanResult;
        /**
         * Time in milliseconds when the start message arrived. The success and failure branches
         * report it as the starting point, so it stays 0 if no start message came before them.
         */
        long inTime;
        public NavHandler(BDNavRoutePlanResult bdNavRoutePlanResult) {
            this.bdNavRoutePlanResult = bdNavRoutePlanResult;
        }

        @Override
        public void handleMessage(Message msg) {
            // With a null listener every message is dropped, timing reports included; codes other
            // than the three handled below are ignored.
            if(null != bdNavRoutePlanResult) {
                // 1000: 开始算路, 1002: 算路成功, 1003: 算路失败
                switch (msg.what) {
                    case 1002:
                        bdNavRoutePlanResult.planSuccess();
                        UmengReport.reportLoadWeb("route_plan_success", inTime);
                        break;
                    case 1003:
                        bdNavRoutePlanResult.planFail();
                        UmengReport.reportLoadWeb("route_plan_failed", inTime);
                        break;
                    case 1000:
                        bdNavRoutePlanResult.planStart();
                        inTime = System.currentTimeMillis();
                        break;
                }
            }
        }
    }

    /**
     * Adjusts the SDK's professional-navigation settings and then requests the plan. Nothing is
     * returned, so the outcome reaches the caller only through the messages posted to navHandler.
     */
    public static void searchNav(List<BNRoutePlanNode> navList, NavHandler navHandler) {
        IBNOuterSettingManager.IBNProfessionalNaviSetting settingManager = BaiduNaviManagerFactory.getProfessionalNaviSettingManager();
        settingManager.enableMoreSettings(false);
        settingManager.enableBottomBarOpen(false);
        settingManager.setRealRoadCondition(false);
        settingManager.setStartByFullView(true);
        settingManager.setShowMainAuxiliaryOrBridge(true);

        Bundle bundle = new Bundle();
        bundle.putInt("calc_route_vehicle_type", 1);
        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(navList, 1, bundle, navHandler);
    }

    /**
     * 终点 latitude  纬度
     * longitude  经度
     */
    public static BNRoutePlanNode addENode(double latitude,double longitude,String address){
        // The end node's name is always the fixed service end point label, and the given address
        // becomes its description.
        return addNode(latitude,longitude,"服务终点",address);
    }

    /**
     * 起点
     */
    public static BNRoutePlanNode addSNode() {
        // Builds the start node from the values held by the LocationUtils singleton, with its
        // description as the node name and its address as the node description.
        LocationUtils locationUtils = LocationUtils.getInstance(SanyCrmApplication.getInstance());

        return addNode(locationUtils.getLatitude(), locationUtils.getLongitude(), locationUtils.getDescribe(),locationUtils.getAddress());
    }

    /**
     * 添加节点
     * @param latitude 纬度
     * @param longitude 经度
     * @param profile 简介
     * @param address 地址
     */
    public static BNRoutePlanNode addNode(double latitude,double longitude,String profile,String address){
        return new BNRoutePlanNode.Builder()
                .latitude(latitude)
                .longitude(longitude)
                .name(profile)
                .description(address)
                .build();
    }

    public static ArrayList<String> getLimitInfo() {
        // Call only after planSuccess, because the manager and its plan info are dereferenced here
        // without a null check.
        return BaiduNaviManagerFactory.getRouteResultManager().getRoutePlanInfo().getLimitInfo();
    }

    public static ArrayList<BNRoutePlanItem> getRouteTab() {

        // A null manager or null plan info gives null rather than an empty list, so callers must
        // check the result.
        if (BaiduNaviManagerFactory.getRouteResultManager() == null) {
            return null;
        }
        BNRoutePlanInfos routePlanInfos = BaiduNaviManagerFactory.getRouteResultManager()
                .getRoutePlanInfo();
        if (routePlanInfos != null) {
            return routePlanInfos.getRouteTabInfos();
        }
        return null;

    }

    public static ArrayList<BNRouteDetail> getRouteDetail(int focusPosition) {

        if (BaiduNaviManagerFactory.getRouteResultManager() == null) {
            return null;
        }
        BNRoutePlanInfos routePlanInfos = BaiduNaviManagerFactory.getRouteResultManager()
                .getRoutePlanInfo();
        if (routePlanInfos == null) {
            return null;
        }
        ArrayList<ArrayList<BNRouteDetail>> routeDetailLists = routePlanInfos.getRouteDetailLists();

        if (routeDetailLists != null) {
            // focusPosition picks one route's detail list out of the per-route lists. It must be a
            // valid index, because get throws for values outside the list.
            return routeDetailLists.get(focusPosition);
        }

        return null;

    }

    public static String getEstimatedArriveTime(BNRoutePlanItem item) {

        // passTime is taken as seconds: it is widened to long and multiplied by 1000 before being
        // added to the current epoch milliseconds, so large values do not overflow int. For
        // example, at 14:00 a passTime of 5400 gives 15:30 in the time part. The result uses the
        // device's default time zone.
        Date nowDate=new Date();
        //已经过去的时间戳是毫秒
        Date toDate=new Date(nowDate.getTime() + (long) item.getPassTime() * 1000L);
        //设置时间输出格式
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        //多久以后的具体时间
        return sdf.format(toDate);

    }

}
