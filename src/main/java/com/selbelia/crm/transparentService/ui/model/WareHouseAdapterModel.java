/*
 * Pairs one WareHouseModel with a distance value for a row of a warehouse list.
 */
package com.selbelia.crm.transparentService.ui.model;

/**
 * 仓库列表adapter
 */

public class WareHouseAdapterModel {
    WareHouseModel wareHouseModel;
    /**
     * Starts at -1, so a row whose distance was never set can be told apart from a real distance
     * of zero or more.
     */
    double dis = -1;

    public WareHouseModel getWareHouseModel() {
        return wareHouseModel;
    }

    public void setWareHouseModel(WareHouseModel wareHouseModel) {
        this.wareHouseModel = wareHouseModel;
    }

    public double getDis() {
        return dis;
    }

    public void setDis(double dis) {
        this.dis = dis;
    }
}
