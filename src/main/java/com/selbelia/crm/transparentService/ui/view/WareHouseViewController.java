/*
 * Declares the callbacks a warehouse selection screen offers its controller: the user's location,
 * the end of initial loading, recentring the map, the current order, and refreshing the list with
 * new station data and its adapter.
 */
package com.selbelia.crm.transparentService.ui.view;

import com.baidu.mapapi.model.LatLng;
import com.prilanor.commonpopup.view.rv.BaseRecyclerAdapter;
import com.selbelia.crm.transparentService.ui.event.LocationEvent;
import com.selbelia.crm.transparentService.ui.model.WareHouseModel;

import java.util.List;

public interface WareHouseViewController {


    void changeMyLocation(LocationEvent locationEvent);

    void receiveInitDataEnd();

    void changeCenter(LatLng ll);

    void setOrderInfo(String orderId, String orderType);

    void notifyViewDataChange(List<WareHouseModel> wareHouseModels, BaseRecyclerAdapter baseRecyclerAdapter);

}
