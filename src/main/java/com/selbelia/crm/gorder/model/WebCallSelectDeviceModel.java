/*
 * Bundles one PreOrderData with a list of DeviceModel entries into a single Serializable object;
 * the getters return the stored references, and both fields are package-private.
 */
package com.selbelia.crm.gorder.model;

import java.io.Serializable;
import java.util.List;

public class WebCallSelectDeviceModel implements Serializable {

    PreOrderData preOrderData;

    public PreOrderData getPreOrderData() {
        return preOrderData;
    }

    public void setPreOrderData(PreOrderData preOrderData) {
        this.preOrderData = preOrderData;
    }

    List<DeviceModel> list;

    public List<DeviceModel> getList() {
        return list;
    }

    public void setList(List<DeviceModel> list) {
        this.list = list;
    }
}
