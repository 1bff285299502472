/* Stand-in for the Baidu navigation SDK's route-result manager (not served): the routes of the last plan. */
package com.baidu.navisdk.adapter;

import com.baidu.navisdk.adapter.struct.BNRoutePlanInfos;

public class IBNRouteResultManager {
    BNRoutePlanInfos routePlanInfos;
    private IRouteClickedListener routeClickedListener;

    public interface IRouteClickedListener {
        void routeClicked(int index);
    }

    public void setRouteClickedListener(IRouteClickedListener listener) {
        routeClickedListener = listener;
    }

    /** The last plan's routes, or null before a plan succeeds. */
    public BNRoutePlanInfos getRoutePlanInfo() {
        return routePlanInfos;
    }

    /** Shows all routes on the map. */
    public void fullView() {
    }

    /** Starts guidance along the selected route. */
    public void startNavi() {
    }
}
