/*
 * Contract for the data behind an order navigation screen. An implementation reads its order from
 * the launching Activity, loads it from the network, plans routes, and tracks the trip mode and
 * the start or pause state. It also handles arrival and Activity-result callbacks. BaseOrderNav
 * implements it with shared defaults, and RecordOrderNav extends that base.
 */
package com.selbelia.crm.transparentService.data.interf;

import android.app.Activity;
import android.content.Intent;

public interface IOrderNavData {

    void fullData(Activity activity);

    void loadNetData();

    /**
     * BaseOrderNav returns null here, while RecordOrderNav returns a fixed array of view ids.
     */
    int[] getGoneNavView();

    boolean isNeedNav();

    boolean isDrive();

    boolean isStarting();

    void updateStartStatus();

    void updatePauseStatus();

    boolean toPauseStatus();

    void changeTabSelect(int index);

    void changeRouteType(boolean b);

    int getTripModel();

    void changeRouteType();

    void changeTravelType(int car);

    boolean getRouteResult();

    void clickStart(boolean offlint, int loginRole);

    void unregister();

    /**
     * RecordOrderNav returns false when the Activity carries no order, and in that case it changes
     * no state.
     */
    boolean initIntentData(Activity activity);

    boolean backNeedStop();

    void setETArrival(String etArrival);

    CharSequence getETArrival();

    boolean isLoadEnd();

    void onClickSetLocation();

    void onClickSetServerAddress();

    void goDevice();//jump device

    void goDetail();//jump order detail

    void sendSelectWarehouse();

    void getDeviceGps();//get device gps point

    /**
     * 用于Activity跳转页面回调
     */
    void onActivityResult(int requestCode, Intent data);

    void finishNotifyData();

    /**
     * 离线到站
     */
    void offlineArri();

    /**
     * 自动到站
     */
    void autoArrived(String type);

    /**
     * 到站
     */
    void onArrived();

    /**
     * 是否是离线到站
     */
    boolean isOffArriSave();
}
