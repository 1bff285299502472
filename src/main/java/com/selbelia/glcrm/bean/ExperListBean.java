package com.selbelia.glcrm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the expert ranking.
 */
public class ExperListBean extends BaseBean {
    public int code;
    public String msg;
    public PageBean page;

    public static class PageBean implements Serializable {
        public int totalCount;
        public int pageSize;
        public int totalPage;
        public int currPage;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String realname;
            public String workOrderPoints;
            public String knowledgePoints;
            public String totalPoints;
        }
    }
}
