package com.selbelia.crm.gorder.model;

import java.io.Serializable;

/**
 * 打开地址地图页的参数: 地址和页面类型 (0 查看, 其他 修改)
 */
public class WebCallLocationModel implements Serializable {
    LocationModel data;
    int type;

    public LocationModel getData() {
        return data;
    }

    public void setData(LocationModel data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
