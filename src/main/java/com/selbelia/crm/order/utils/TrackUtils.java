/*
 * Fetches the recorded track of a service trip and turns it into map data: distances, compensation
 * points, markers and info windows. A vehicle track request goes to the map-track endpoint. When
 * that request fails or returns too few points, the same request is retried as a phone track. The
 * phone track comes from the RFC Java endpoint when autoQueryRFC is set, or from the map-track
 * endpoint with the phone flag otherwise. Results reach callers through IGetTrackCallBack.
 * calcPoint then rebuilds the mileage from the in-China points and reports it on the main thread,
 * and showMap builds marker overlays paired with info windows keyed by position.
 */
package com.selbelia.crm.order.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.prilanor.commonpopup.data.DateTimeDealUtils;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.prilanor.commonpopup.utls.UIUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.baidu.InfoWindowAndMarker;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.gorder.net.ApiRequest;
import com.selbelia.crm.gorder.net.ApiResponse;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.gorder.net.ApiRfcResponse;
import com.selbelia.crm.gorder.net.annotation.ParseClassType;
import com.selbelia.crm.order.interf.IGetTrackCallBack;
import com.selbelia.crm.order.interf.ITrackCalcCallBack;
import com.selbelia.crm.transparentService.data.BdTrackResponse;
import com.selbelia.crm.transparentService.ui.model.BdTrack;
import com.selbelia.crm.transparentService.ui.model.Points;
import com.selbelia.crm.transparentService.utils.DistanceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields, so any call order is allowed.
 */
public class TrackUtils {
    /**
     * 类型名称：  OverlayOptionsObject
     * 类型描述：  覆盖物数据类
     */
    public static class OverlayOptionsObject {
        /**
         * The drawable is used twice: as the marker icon, and by createInfoWindow, whose height
         * sets how far above the point the info window sits.
         */
        final int resId;
        final LatLng latLng;
        final String title;
        final String value;

        public OverlayOptionsObject(int resId, LatLng latLng, String title, String value) {
            this.resId = resId;
            this.latLng = latLng;
            this.title = title;
            this.value = value;
        }
    }

    /**
     * 方法描述：   获取车辆轨迹
     */
    public static void getCarTrack(String orderId, String orderNo, String equipNo, boolean autoQueryRFC,
                                   String servicePerson, Date startDate, Date endDate,
                                   IGetTrackCallBack iGetTrackCallBack) {
        //车辆轨迹通过百度api查询
        getBdTrackData(orderId, orderNo, equipNo, autoQueryRFC, false,
                servicePerson, startDate, endDate, iGetTrackCallBack);
    }

    /**
     * With autoQueryRFC the Java endpoint is used and servicePerson and the dates are ignored.
     * Otherwise the map-track request is made with phone=true, so a failure there ends the
     * fallback chain instead of looping back here.
     */
    public static void getPhoneTrack(String orderId, String orderNo, String equipNo, boolean autoQueryRFC,
                                     String servicePerson, Date startDate, Date endDate,
                                     IGetTrackCallBack iGetTrackCallBack) {
        if (autoQueryRFC) {
            //手机轨迹通过Java接口查询
            getTrackFromJavaAPI(orderId, orderNo, equipNo, iGetTrackCallBack);
        } else {
            //手机轨迹通过百度api查询
            getBdTrackData(orderId, orderNo, equipNo, false, true, servicePerson, startDate, endDate, iGetTrackCallBack);
        }
    }

    /**
     * 方法描述：   JAVA api 获取轨迹
     */
    public static void getTrackFromJavaAPI(String orderId, IGetTrackCallBack iGetTrackCallBack) {
        // Queries by orderId alone, while the overload below also sends orderNo and equipNo.
        ApiRfcRequest.getBdTrackList(orderId, new ApiRfcResponse<BdTrackResponse>(true) {
            @Override
            @ParseClassType(BdTrackResponse.class)
            protected void notifySuccess(BdTrackResponse bdTrackResponse) {
                super.notifySuccess(bdTrackResponse);
                // A status of 0 is what calcPoint accepts as a usable track, so a 200 response is
                // stamped with it.
                if (bdTrackResponse != null && bdTrackResponse.getCode() == 200) {
                    bdTrackResponse.getData().setStatus(0);
                }
                if (iGetTrackCallBack != null) {
                    // A first flag of true marks data from the Java endpoint, whereas
                    // getBdTrackData passes false; the second flag says it is a phone track.
                    iGetTrackCallBack.trackBack(true, true, bdTrackResponse != null ? bdTrackResponse.getData() : null);
                }
            }

            @Override
            protected void notifyFail(Throwable e) {
                super.notifyFail(e);
                if (iGetTrackCallBack != null) {
                    // On failure the caller still gets the same flags, but with null data.
                    iGetTrackCallBack.trackBack(true, true, null);
                }
            }
        });
    }

    /**
     * 方法描述：   JAVA api 获取轨迹
     */
    public static void getTrackFromJavaAPI(String orderId, String orderNo, String equipNo, IGetTrackCallBack iGetTrackCallBack) {
        ApiRfcRequest.getBdTrackList(orderId, orderNo, equipNo, new ApiRfcResponse<BdTrackResponse>(true) {
            @Override
            @ParseClassType(BdTrackResponse.class)
            protected void notifySuccess(BdTrackResponse bdTrackResponse) {
                super.notifySuccess(bdTrackResponse);
                // Same handling as the single-argument version: a 200 code forces status 0 so that
                // calcPoint will use the data.
                if (bdTrackResponse != null && bdTrackResponse.getCode() == 200) {
                    bdTrackResponse.getData().setStatus(0);
                }
                if (iGetTrackCallBack != null) {
                    iGetTrackCallBack.trackBack(true, true, bdTrackResponse != null ? bdTrackResponse.getData() : null);
                }
            }

            @Override
            protected void notifyFail(Throwable e) {
                super.notifyFail(e);
                if (iGetTrackCallBack != null) {
                    iGetTrackCallBack.trackBack(true, true, null);
                }
            }
        });
    }

    /**
     * 方法描述：   获取百度轨迹数据
     */
    public static void getBdTrackData(String orderId, String orderNo, String equipNo, boolean autoQueryRFC, boolean phone,
                                      String servicePerson, Date startDate, Date endDate,
                                      IGetTrackCallBack iGetTrackCallBack) {
        // The phone flag chooses between the vehicle and phone track, and notifyFail uses it again
        // to decide whether to fall back.
        ApiRequest.getBdTrack(phone, servicePerson, startDate, endDate, new ApiResponse<BdTrack>(BdTrack.class, true) {
            @Override
            protected void notifySuccess(BdTrack bdTrack) {
                // A non-zero status, a null point list, or 4 or fewer points counts as a failure,
                // so a sparse vehicle track also triggers the phone fallback. For example, a track
                // with exactly 4 points is rejected.
                if (bdTrack.getStatus() != 0 || bdTrack.getPoints() == null || bdTrack.getPoints().size() <= 4) {
                    // Calls this class's own notifyFail, so the fallback logic below runs just as
                    // it does for a network error.
                    notifyFail(new Exception("获取失败"));
                } else {
                    // Divides by 1000 so the distance is in the same unit calcPoint gets from
                    // mileages / 1000. For example, 12500 becomes 12.5.
                    bdTrack.setDistance(bdTrack.getDistance() / 1000.0);
                    if (iGetTrackCallBack != null) {
                        iGetTrackCallBack.trackBack(false, phone, bdTrack);
                    }
                }
            }

            @Override
            protected void notifyFail(Throwable e) {
                super.notifyFail(e);
                // Only a vehicle request falls back. The retry goes through getPhoneTrack, which
                // always requests with phone=true, so at most one fallback happens.
                if (!phone) {
                    //车辆轨迹请求失败,改为请求手机轨迹
                    getPhoneTrack(orderId, orderNo, equipNo, autoQueryRFC, servicePerson, startDate, endDate, iGetTrackCallBack);
                } else {
                    if (iGetTrackCallBack != null) {
                        iGetTrackCallBack.trackBack(false, phone, null);
                    }
                }
            }
        });
    }

    /**
     * 方法描述：   获取开始时间
     */
    public static Date getStartTime(String startDateStart, String endDateStart, String format) {
        // Both strings are parsed leniently; a start string that cannot be parsed makes the method
        // return null.
        Calendar startCalendar = DateTimeDealUtils.getFormatDateTimeCanNull(startDateStart, format);
        Calendar endCalendar = DateTimeDealUtils.getFormatDateTimeCanNull(endDateStart, format);
        if (startCalendar != null) {
            Date startDate = startCalendar.getTime();
            //如果结束时间为空,只有开始时间,所以开始时间按一天算
            if (endCalendar == null) {
                Calendar now = Calendar.getInstance();
                // The start is only adjusted when there is no end time; when an end time exists,
                // the parsed start is returned as is.
                if (DateTimeDealUtils.getDiffTimeDay(startDate, now.getTime(), 1)) {
                    //如果开始时间距离当前大于等于1天,则以当前时间前推约一天作为开始时间
                    now.add(Calendar.HOUR_OF_DAY, -23);
                    now.add(Calendar.MINUTE, -59);
                    now.add(Calendar.SECOND, -50);
                    startDate = now.getTime();
                }
            }
            return startDate;
        } else {
            return null;
        }
    }

    /**
     * 方法描述：   获取结束时间
     */
    public static Date getEndTime(Date startDate, String endDateStart, String format) {
        Calendar now = Calendar.getInstance();
        now.setTime(startDate);
        now = Calendar.getInstance();
        Date endDate;
        // An empty string, the all-zero placeholder, or a value shorter than the format pattern
        // falls back to the current time. With the 19-character pattern yyyy.MM.dd HH.mm.ss, a
        // date-only value would take this branch.
        if (TextUtils.isEmpty(endDateStart) || "0000.00.00 00.00.00".equals(endDateStart)
                || endDateStart.length() < format.length()) {
            //如果结束时间为空,默认以当前的时间为准
            endDate = now.getTime();
        } else {
            // Longer values go through the parser without the null-tolerant variant.
            endDate = DateTimeDealUtils.getFormatDateTime(endDateStart, format).getTime();
        }
        return endDate;
    }

    /**
     * 方法描述：   获取轨迹的顶级方法
     */
    public static void getTrack(boolean isDevice, String orderId, boolean autoQueryRFC, String servicePerson,
                                Date startDate, Date endDate, IGetTrackCallBack iGetTrackCallBack) {
        // When isDevice is true the phone track is fetched directly; otherwise the vehicle track
        // is fetched, which can still fall back to the phone track. Empty orderNo and equipNo are
        // sent.
        if (isDevice) {
            getPhoneTrack(orderId, "", "", autoQueryRFC, servicePerson, startDate, endDate, iGetTrackCallBack);
        } else {
            getCarTrack(orderId, "", "", autoQueryRFC, servicePerson, startDate, endDate, iGetTrackCallBack);
        }
    }

    public static void getTrack(boolean isDevice, String orderId, String orderNo, String equipNo,
                                boolean autoQueryRFC, String servicePerson, Date startDate, Date endDate,
                                IGetTrackCallBack iGetTrackCallBack) {
        if (isDevice) {
            getPhoneTrack(orderId, orderNo, equipNo, autoQueryRFC, servicePerson, startDate, endDate, iGetTrackCallBack);
        } else {
            getCarTrack(orderId, orderNo, equipNo, autoQueryRFC, servicePerson, startDate, endDate, iGetTrackCallBack);
        }
    }

    /**
     * 方法描述：   判断坐标是否属于中国
     */
    public static boolean inChina(double lat, double lon) {
        // Checks a rough bounding box with exclusive limits: latitude 3.51–53.33 and longitude
        // 73.33–135.05. An unset point (0,0) fails, so this also filters out missing coordinates.
        return lat > 3.51d && lat < 53.33 && lon > 73.33 && lon < 135.05;
    }

    /**
     * 方法描述：   判断坐标是否属于中国
     */
    public static boolean inChina(String latStr, String lonStr) {
        // Returns false unless both strings are numeric.
        if (NumberUtils.isNumStrAnd(latStr, lonStr)) {
            return inChina(Double.parseDouble(latStr), Double.parseDouble(lonStr));
        }
        return false;
    }


    /**
     * Takes arguments as longitude then latitude, but LatLng is built latitude first.
     */
    public static LatLng getPointByString(String lonStr, String latStr) {
        if (NumberUtils.isNumStrAnd(lonStr, latStr)) {
            return new LatLng(Double.parseDouble(latStr), Double.parseDouble(lonStr));
        }
        return null;
    }

    /**
     * When the strings are not numeric, the fallback points are scanned in argument order. Null
     * points and points outside the box are skipped, and null is returned if none qualify.
     */
    public static LatLng getPointByString(String lonStr, String latStr, LatLng... points) {
        if (NumberUtils.isNumStrAnd(lonStr, latStr)) {
            return new LatLng(Double.parseDouble(latStr), Double.parseDouble(lonStr));
        }
        //坐标字符串无效时,返回第一个位于中国的备选点
        for (LatLng point : points) {
            if (point != null && inChina(point.latitude, point.longitude)) {
                return point;
            }
        }
        return null;
    }

    /**
     * 方法描述：   根据地图点对象和手机轨迹列表获取点对象
     */
    public static LatLng getPointByMapAndList(Points points, List<LatLng> listPoint) {
        // The first track point replaces a map point that is null or outside the box. If the list
        // is empty, an out-of-box map point is still returned as is. A null map point with an
        // empty list gives null.
        if ((points == null || !TrackUtils.inChina(points.getLatitude(), points.getLongitude()))
                && listPoint != null && listPoint.size() > 0) {
            return listPoint.get(0);
        } else if (points != null) {
            return new LatLng(points.getLatitude(), points.getLongitude());
        }

        return null;
    }

    /**
     * 方法描述：   获取到达地点
     */
    public static LatLng getArrivePoint(String arriveLonStr, String arriveLanStr) {
        LocationUtils locationUtils = LocationUtils.getInstance();

        // The parsed arrival coordinates win. Otherwise the device's last known location is used,
        // but only when both values are positive, which excludes an unset (0,0) location.
        if (NumberUtils.isNumStrAnd(arriveLonStr, arriveLanStr)) {
            return getPointByString(arriveLonStr, arriveLanStr);
        } else if (locationUtils.getLongitude() > 0 && locationUtils.getLatitude() > 0) {
            return new LatLng(locationUtils.getLatitude(), locationUtils.getLongitude());
        }
        return null;
    }

    /**
     * Returns kilometres with two decimals; for example, 1234 metres gives "1.23". If either point
     * is null, the literal "0.0" is returned.
     */
    public static String getDis(LatLng point1, LatLng point2) {
        DecimalFormat df = new DecimalFormat("#0.00");
        if (point1 != null && point2 != null) {
            return df.format(DistanceUtil.getDistance(point1, point2) / 1000.00);
        } else {
            return "0.0";
        }
    }

    /**
     * 方法描述：   计算点(计算补偿距离)
     */
    public static void calcPoint(LatLng point1, LatLng point2, BdTrack bdTrack, ITrackCalcCallBack iTrackCalcCallBack) {
        // Keeps only the in-China track points; this list is used for the mileage and the start
        // and end points, and is handed back to the callback.
        List<LatLng> listPoint = new ArrayList<>();

        //补偿点集
        List<LatLng> listCompensatePoint = new ArrayList<>();
        // Holds the end leg, from the track's end point (point4) to point2, while
        // listCompensatePoint holds point1 then the track's start point (point3).
        List<LatLng> listCompensatePoint1 = new ArrayList<>();
        Double compensateDistance = 0.0;

        Double distance = 0.0;
        LatLng point3 = null;
        LatLng point4 = null;

        // A null track or a non-zero status leaves the distance at 0 and the track start and end
        // points null.
        if (bdTrack != null && bdTrack.getStatus() == 0) {
            Points startPoint = bdTrack.getStart_point();
            Points endPoint = bdTrack.getEnd_point();
            List<Points> listPoints = bdTrack.getPoints();
            double mileages = 0;

            distance = bdTrack.getDistance();

            for (int i = 0; i < listPoints.size(); i++) {
                Points points = listPoints.get(i);
                double lat = points.getLatitude();
                double lon = points.getLongitude();
                if (TrackUtils.inChina(lat, lon)) {
                    listPoint.add(new LatLng(lat, lon));
                }
            }

            // Sums the distance between each pair of consecutive kept points, in metres, so
            // skipped out-of-box points do not add false jumps.
            for (int i = 0; i < listPoint.size(); i++) {
                LatLng latLng = listPoint.get(i);
                if (i > 0) {
                    LatLng latLng1 = listPoint.get(i - 1);
                    mileages += DistanceUtil.getDistance(latLng, latLng1);
                }
            }

            //起始地点
            point3 = TrackUtils.getPointByMapAndList(startPoint, listPoint);
            // Each end falls back to the first kept point when the reported start or end point is
            // missing or outside China.
            point4 = TrackUtils.getPointByMapAndList(endPoint, listPoint);

            // Converts to kilometres so it can be compared with the track's reported distance.
            double distanceTemp = mileages / 1000;

            //如果百度的轨迹总距离和GPS实验得出的不一样,以GPS实测的为准
            if (distanceTemp != 0 && (bdTrack.getDistance() == 0
                    || Math.abs(distanceTemp - bdTrack.getDistance()) > 10 && listPoints.size() < 5000)) {
                distance = distanceTemp;
            }
        }

        // Null points are left out, so each leg list can hold 0, 1 or 2 points.
        if (point1 != null) {
            listCompensatePoint.add(point1);
        }
        if (point3 != null) {
            listCompensatePoint.add(point3);
        }
        if (point4 != null) {
            listCompensatePoint1.add(point4);
        }
        if (point2 != null) {
            listCompensatePoint1.add(point2);
        }

        //默认以轨迹距离为准
        compensateDistance = distance;
        // With more than 2 kept points, both the start and end legs are passed. Otherwise, only
        // when both outer points exist, point1 to point2 is passed alone. In any other case the
        // compensated distance equals the track distance.
        if (listPoint.size() > 2) {
            compensateDistance = DistanceUtils.getCompensateDistance(point1, point3, point4, point2, distance);
        } else if (point1 != null && point2 != null) {
            compensateDistance = DistanceUtils.getCompensateDistance(point1, point2, null, null, distance);
        }

        // Effectively final copies are needed for the lambda to capture.
        Double finalDistance = distance;
        Double finalCompensateDistance = compensateDistance;
        if (iTrackCalcCallBack != null) {
            // The callback is posted to the Android main thread, so it runs after calcPoint
            // returns and never on the calling background thread.
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                //回调接口
                iTrackCalcCallBack.callBack(point1, point2, finalDistance, finalCompensateDistance, listCompensatePoint,
                        listPoint, listCompensatePoint1);
            });
        }
    }

    /**
     * 方法描述：   显示地图
     */
    public static Object[] showMap(Context context, LatLng point1, LatLng point2, LatLng point3, String point1Text,
                                   String point2Text, String point3Text) {
        // Does not add the device's own location marker.
        return showMap(context, false, point1, point2, point3, point1Text, point2Text, point3Text);
    }

    /**
     * Reads the cached location from LocationUtils; an unset (0,0) location counts as outside
     * China.
     */
    public static boolean selfLocationInChina() {
        double lat = LocationUtils.getInstance().getLatitude();
        double lon = LocationUtils.getInstance().getLongitude();
        return TrackUtils.inChina(lat, lon);
    }

    /**
     * 方法描述：   显示地图
     */
    public static Object[] showMap(Context context, boolean fixSelf, TrackUtils.OverlayOptionsObject... objects) {
        // Returns a two-element array: index 0 is the List of OverlayOptions and index 1 is the
        // Map from LatLng to InfoWindow, and callers must cast by index. Null entries and entries
        // with a null position are skipped.
        List<OverlayOptions> overlayOptions = new ArrayList<>();
        Map<LatLng, InfoWindow> infoWindows = new HashMap<>();
        for (TrackUtils.OverlayOptionsObject object : objects) {
            if (object != null && object.latLng != null) {
                overlayOptions.add(InfoWindowAndMarker.getOverlayOption(object.resId, object.latLng));

                infoWindows.put(object.latLng,
                        createInfoWindow(context, object.latLng, object.resId, object.title, object.value));

            }
        }

        //控制不在中国不显示定位小蓝点
        if (fixSelf && selfLocationInChina()) {
            // The own-location marker gets no info window, so it appears only in the overlay list.
            overlayOptions.add(InfoWindowAndMarker.getOverlayOption(R.drawable.ic_my_location,
                    new LatLng(LocationUtils.getInstance().getLatitude(), LocationUtils.getInstance().getLongitude())));
        }

        return new Object[]{overlayOptions, infoWindows};
    }

    public static Object[] showMap(Context context, boolean fixSelf, LatLng point0, LatLng point1, LatLng point2, LatLng point3,
                                   LatLng point4, String point0Text, String point3Text, String point1Text, String point2Text,
                                   String point4Text) {
        // Markers are added in this order: receiving address, service destination, departure,
        // arrival, device position. Any of them with a null point is dropped.
        return showMap(context, fixSelf,
                new OverlayOptionsObject(R.drawable.ic_accept_address, point0, "接收地址", point0Text),
                new OverlayOptionsObject(R.drawable.ic_server_address, point3, "服务目的地", point3Text),
                new OverlayOptionsObject(R.drawable.ic_leave_address, point1, "出发时间", point1Text),
                new OverlayOptionsObject(R.drawable.ic_arrived_address, point2, "到达时间", point2Text),
                new OverlayOptionsObject(R.drawable.ic_device_address, point4, "设备位置", point4Text));
    }

    /**
     * 方法描述：   显示地图
     */
    public static Object[] showMap(Context context, boolean fixSelf, LatLng point0, LatLng point1, LatLng point2, LatLng point3,
                                   String point0Text, String point3Text, String point1Text, String point2Text) {
        return showMap(context, fixSelf,
                new OverlayOptionsObject(R.drawable.ic_accept_address, point0, "接收地址", point0Text),
                new OverlayOptionsObject(R.drawable.ic_server_address, point3, "服务目的地", point3Text),
                new OverlayOptionsObject(R.drawable.ic_leave_address, point1, "出发时间", point1Text),
                new OverlayOptionsObject(R.drawable.ic_arrived_address, point2, "到达时间", point2Text)
        );
    }

    /**
     * 方法描述：   显示地图
     */
    public static Object[] showMap(Context context, boolean fixSelf, LatLng point1, LatLng point2, LatLng point3,
                                   String point1Text, String point2Text, String point3Text) {
        // Passes a null receiving point, so that marker is skipped and at most three markers, plus
        // the optional own location, are built.
        return showMap(context, fixSelf, null, point1, point2, point3, null, point1Text, point2Text, point3Text);
    }

    /**
     * 方法描述：   创建一个信息框
     */
    public static InfoWindow createInfoWindow(Context context, LatLng latLng, int resId, String title, String value) {
        // The negative intrinsic height of the marker drawable is passed as the vertical offset,
        // so the window is raised by the icon's height.
        return InfoWindowAndMarker.getInfoWindow(context, R.layout.map_marker_n, latLng,
                -ApplicationUtils.getCurApplication().getResources().getDrawable(resId).getIntrinsicHeight(),
                view -> {
                    UIUtils.setText(view, R.id.map_customer_name, title);
                    // An empty value hides the status line rather than showing a blank row.
                    if (!TextUtils.isEmpty(value)) {
                        UIUtils.setText(view, R.id.map_order_status, value);
                    } else {
                        UIUtils.setVisibility(view, false, R.id.map_order_status);
                    }
                });
    }
}
