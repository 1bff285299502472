/* Stand-in for the Baidu navigation SDK's BNRoutePlanInfos (not served): the routes of the last plan. */
package com.baidu.navisdk.adapter.struct;

import java.util.ArrayList;

public class BNRoutePlanInfos {
    private final ArrayList<BNRoutePlanItem> routeTabInfos;
    private final ArrayList<ArrayList<BNRouteDetail>> routeDetailLists;

    public BNRoutePlanInfos(ArrayList<BNRoutePlanItem> routeTabInfos, ArrayList<ArrayList<BNRouteDetail>> routeDetailLists) {
        this.routeTabInfos = routeTabInfos;
        this.routeDetailLists = routeDetailLists;
    }

    public ArrayList<BNRoutePlanItem> getRouteTabInfos() {
        return routeTabInfos;
    }

    public ArrayList<ArrayList<BNRouteDetail>> getRouteDetailLists() {
        return routeDetailLists;
    }

    /** Traffic restrictions on the routes; the stand-in knows none. */
    public ArrayList<String> getLimitInfo() {
        return new ArrayList<>();
    }
}
