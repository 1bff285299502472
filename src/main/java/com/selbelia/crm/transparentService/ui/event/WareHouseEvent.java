/*
 * Holds an agent id, a Baidu map LatLng, an order id, a phone and a WareHouseModel behind getters
 * and setters; the two-argument constructor fills only the first two, and the no-argument one
 * fills none, so the rest stay null until their setters run.
 */
package com.selbelia.crm.transparentService.ui.event;

import com.baidu.mapapi.model.LatLng;
import com.selbelia.crm.transparentService.ui.model.WareHouseModel;

public class WareHouseEvent {


    /**
     * These fields are package-private, so classes in this package can also read them without the
     * accessors.
     */
    String agentId;
    LatLng latLng;
    String orderId;
    String phone;
    WareHouseModel wareHouseModel;

    public WareHouseEvent() {
    }

    public WareHouseModel getWareHouseModel() {
        return wareHouseModel;
    }

    public void setWareHouseModel(WareHouseModel wareHouseModel) {
        this.wareHouseModel = wareHouseModel;
    }

    public WareHouseEvent(String agentId, LatLng latLng) {
        this.agentId = agentId;
        this.latLng = latLng;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
