package com.selbelia.crm.order.interf;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Route calculation result; distance and duration are boxed Double, so they can be null and must
 * be checked before unboxing.
 */
public interface ITrackCalcCallBack {
    /**
     *
     * @param start 起点
     * @param end  终点
     * @param distance 距离
     * @param duration 时长
     * @param pointsWalk 步行规划的点
     * @param pointsDrive 车行规划的点
     * @param pointsOthers 其他规划的点
     */
    void callBack(LatLng start,LatLng end,Double distance,Double duration,
                  List<LatLng> pointsWalk, List<LatLng> pointsDrive, List<LatLng> pointsOthers);
}
