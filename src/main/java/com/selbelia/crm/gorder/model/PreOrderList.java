package com.selbelia.crm.gorder.model;

import java.io.Serializable;
import java.util.List;

/**
 * 预订单列表的一页: 总数和本页的行
 */
public class PreOrderList implements Serializable {
    int total;
    List<PreOrderData> rows;

    public int getTotal() {
        return total;
    }

    public List<PreOrderData> getRows() {
        return rows;
    }
}
