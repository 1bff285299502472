package com.selbelia.ThirdPartyComponent.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Converts coordinates between WGS-84 (GPS), GCJ-02 (China's published maps) and BD-09 (Baidu's
 * maps). Every method takes longitude first, but for the one that takes the reply fields' texts
 * (latitude first); the arrays hold longitude at 0 and latitude at 1.
 */
public class DuMapUtils {
    private static final double PI = Math.PI;
    private static final double X_PI = PI * 3000.0 / 180.0;
    /** Semi-major axis and eccentricity squared of the Krasovsky ellipsoid GCJ-02 is based on. */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static LatLng changeWgsToBd(double lon, double lat) {
        double[] gcj = wgs84ToGcj02(lon, lat);
        double[] bd = gcj02toBd09(gcj[0], gcj[1]);
        return new LatLng(bd[1], bd[0]);
    }

    /** A GPS point given as the texts of its latitude and longitude. */
    public static LatLng changeWgsToBd(String lat, String lon) {
        return changeWgsToBd(Double.parseDouble(lon), Double.parseDouble(lat));
    }

    public static double[] gcj02toBd09(double lon, double lat) {
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }

    public static double[] bd09ToGcj02(double lon, double lat) {
        double x = lon - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.cos(theta), z * Math.sin(theta)};
    }

    public static double[] bd09ToWgs84(double lon, double lat) {
        double[] gcj = bd09ToGcj02(lon, lat);
        double[] offset = offset(gcj[0], gcj[1]);
        return new double[]{gcj[0] - offset[0], gcj[1] - offset[1]};
    }

    private static double[] wgs84ToGcj02(double lon, double lat) {
        double[] offset = offset(lon, lat);
        return new double[]{lon + offset[0], lat + offset[1]};
    }

    /** GCJ-02's shift of a point in degrees (longitude, latitude); none outside China. */
    private static double[] offset(double lon, double lat) {
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{0, 0};
        }
        double x = lon - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{dLon, dLat};
    }
}
