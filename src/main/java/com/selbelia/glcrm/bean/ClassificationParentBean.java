package com.selbelia.glcrm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The knowledge categories with their children.
 */
public class ClassificationParentBean extends BaseBean {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String id;
        public String name;
        public List<ChildsBean> childs;

        public static class ChildsBean implements Serializable {
            public String id;
            public String name;
        }
    }
}
