/*
 * Computes a trip distance in kilometres from two straight-line map legs plus a fixed extra
 * amount, rounded to two decimals.
 */
package com.selbelia.crm.transparentService.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.math.BigDecimal;

/**
 * 计算距离工具类
 */

public class DistanceUtils {
    public static Double getCompensateDistance(LatLng home, LatLng device, LatLng home2, LatLng device2, double compensate) {
        // The double is turned into text and parsed again by the String overload.
        return getCompensateDistance(home, device, home2, device2, compensate + "");
    }

    public static Double getCompensateDistance(LatLng home, LatLng device, LatLng home2, LatLng device2, String compensate) {
        Double distance, WareHouseDistance, DeviceStartDistance;

        distance = 0D;
        try {

            // A leg with either end null counts as 0 metres.
            WareHouseDistance = home != null && device != null ? DistanceUtil.getDistance(home, device) : 0D;
            DeviceStartDistance = home2 != null && device2 != null ? DistanceUtil.getDistance(home2, device2) : 0D;

            // The legs are in metres, hence the division by 1000: legs of 1500 m and 2500 m with
            // compensate "3" give 4.0 + 3 = 7.0. A non-numeric compensate is caught and yields
            // 0.0, but a null one is not caught.
            distance = (WareHouseDistance + DeviceStartDistance) / 1000 + Double.valueOf(compensate);
            BigDecimal bg = BigDecimal.valueOf(distance);
            // Rounds half-up to two places, so 7.125 becomes 7.13.
            distance = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return distance;
    }

}
