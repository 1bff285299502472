package com.selbelia.glcrm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of consultation records.
 */
public class HuiZhenDetailBean extends BaseBean {
    public int code;
    public String msg;
    public HuiZhenList page;

    public static class HuiZhenList implements Serializable {
        public int totalCount;
        public int pageSize;
        public int totalPage;
        public int currPage;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String id;
            public String code;
            public String expertNames;
            /** Epoch milliseconds. */
            public String startTime;
        }
    }
}
