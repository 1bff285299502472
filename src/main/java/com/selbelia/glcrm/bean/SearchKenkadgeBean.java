/*
 * Models a paged search result: a code and message wrap page counters and a list of entries nested
 * inside DataBean. Each entry holds title, content, tags, four category level names, counts and
 * timestamps.
 */
package com.selbelia.glcrm.bean;

import java.util.List;

public class SearchKenkadgeBean extends BaseBean {

    public int code;
    public String msg;
    public DataBean data;

    /**
     * totalPage, totalCount, pageSize and currPage come straight from the response; nothing here
     * checks that they agree with the size of list.
     */
    public static class DataBean {

        public int totalPage;
        public int totalCount;
        public int pageSize;
        public int currPage;
        public List<ListBean> list;

        /**
         * Differs in types from KnowListBean.ListBeanKnow: id, readCount and type are ints here,
         * and an isOpen string is added. The two entry types cannot be swapped without converting
         * fields.
         */
        public static class ListBean {

            public int id;
            public String title;
            public String category;
            public int knowledgeCategory;
            public String productModel;
            public String summary;
            public String keywords;
            public String content;
            public String source;
            public int readCount;
            public String tags;
            public String isOpen;
            public String imageUrl;
            public String mediaId;
            public String accessory;
            public String categoryLevel1Name;
            public String categoryLevel2Name;
            public String categoryLevel3Name;
            public String categoryLevel4Name;
            public String categoryPath;
            public int type;
            public int status;
            public int weight;
            public String updatedAt;
            public String createdAt;
            public int praiseCount;
            public String submitter;
            public String submitterStr;
        }
    }
}
