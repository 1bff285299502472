package com.selbelia.glcrm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One knowledge item with its attachments.
 */
public class KnowDetailBean extends BaseBean {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String title;
        public String summary;
        public String content;
        public String source;
        public String categoryLevel1Name;
        public String categoryLevel2Name;
        public String submitterStr;
        public String createdAt;
        public List<AccessoryBean> accessory;

        public static class AccessoryBean implements Serializable {
            public String fileName;
            public String url;
            public String createdAt;
        }
    }
}
