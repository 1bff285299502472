/*
 * Stand-in for the Baidu navigation SDK's route planner (engine and Baidu's route server, not served).
 * routePlan tells the handler 1000 (started), then 1002 with one route through the nodes in order
 * (length the sum of the great-circle legs, time that length at 40 km/h; no lights, no tolls), or
 * 1003 when fewer than two nodes are given or a node lies at 0,0 (no position).
 */
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.struct.BNRouteDetail;
import com.baidu.navisdk.adapter.struct.BNRoutePlanInfos;
import com.baidu.navisdk.adapter.struct.BNRoutePlanItem;

import java.util.ArrayList;
import java.util.List;

public class IBNRoutePlanManager {
    public static final int MSG_START = 1000;
    public static final int MSG_SUCCESS = 1002;
    public static final int MSG_FAILED = 1003;
    /** Metres per second of the stand-in's car (40 km/h). */
    static final double SPEED = 40 / 3.6;

    public void routePlan(List<BNRoutePlanNode> nodes, int preference, Bundle params, Handler handler) {
        handler.sendEmptyMessage(MSG_START);
        BNRoutePlanInfos plan = plan(nodes);
        BaiduNaviManagerFactory.getRouteResultManager().routePlanInfos = plan;
        handler.sendEmptyMessage(plan == null ? MSG_FAILED : MSG_SUCCESS);
    }

    private static BNRoutePlanInfos plan(List<BNRoutePlanNode> nodes) {
        if (nodes == null || nodes.size() < 2) {
            return null;
        }
        double length = 0;
        ArrayList<BNRouteDetail> legs = new ArrayList<>();
        for (int i = 0; i < nodes.size(); i++) {
            BNRoutePlanNode node = nodes.get(i);
            if (node.getLatitude() == 0 && node.getLongitude() == 0) {
                return null;
            }
            if (i > 0) {
                BNRoutePlanNode from = nodes.get(i - 1);
                length += DistanceUtil.getDistance(new LatLng(from.getLatitude(), from.getLongitude()),
                        new LatLng(node.getLatitude(), node.getLongitude()));
                legs.add(new BNRouteDetail());
            }
        }
        ArrayList<BNRoutePlanItem> tabs = new ArrayList<>();
        tabs.add(new BNRoutePlanItem(Math.round(length), Math.round(length / SPEED), 0, 0, "推荐"));
        ArrayList<ArrayList<BNRouteDetail>> details = new ArrayList<>();
        details.add(legs);
        return new BNRoutePlanInfos(tabs, details);
    }
}
