package com.selbelia.glcrm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's service orders.
 */
public class GongDanListBean extends BaseBean {
    public int code;
    public String msg;
    public List<PageBean> data;

    public static class PageBean implements Serializable {
        public String orderId;
        public String productGroup;
        public String productModel;
        public String description;
        /** yyyyMMdd[HHmmss] */
        public String createTime;
        public String customer;
        public String mobile;
    }
}
