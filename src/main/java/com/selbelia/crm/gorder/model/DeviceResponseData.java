package com.selbelia.crm.gorder.model;

import java.io.Serializable;
import java.util.List;

/**
 * 服务工单关联设备列表的一页: 页码和本页的设备
 */
public class DeviceResponseData implements Serializable {
    int pageNumber;
    List<DeviceModel> data;

    public int getPageNumber() {
        return pageNumber;
    }

    public List<DeviceModel> getData() {
        return data;
    }
}
