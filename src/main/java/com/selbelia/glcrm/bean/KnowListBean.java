/*
 * Models a paged response: a code and message wrap a page record with page counts and a list of
 * entries. Each entry carries title and content fields, up to four category level names, status,
 * weight, counts and timestamps.
 */
package com.selbelia.glcrm.bean;

import java.io.Serializable;
import java.util.List;

public class KnowListBean extends BaseBean{

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable{

        public int totalPage;
        public int totalCount;
        public int pageSize;
        public int currPage;
        public List<ListBeanKnow> list;

    }

    /**
     * Declared directly inside KnowListBean rather than inside DataBean, so it is referenced as
     * KnowListBean.ListBeanKnow. Unlike the entries in SearchKenkadgeBean, id and readCount are
     * strings here.
     */
    public static class ListBeanKnow implements Serializable{

        public String id;
        public String title;
        public String category;
        public int knowledgeCategory;
        public String productModel;
        public String summary;
        public String keywords;
        public String content;
        public String type;
        public String source;
        public String readCount;
        public String tags;
        public String mediaId;
        public String accessory;
        public String imageUrl;
        public String categoryPath;
        public int status;
        public int weight;
        public String updatedAt;
        public String createdAt;
        public int praiseCount;
        public String categoryLevel1Name;
        public String categoryLevel2Name;
        public String categoryLevel3Name;
        public String categoryLevel4Name;
        public String submitter;
        public String submitterStr;
    }
}
