/*
 * Models a response whose record holds status flags, timestamps stored as long values, a raw
 * crmTicketData string and a list of expert entries with join and quit times.
 */
package com.selbelia.glcrm.bean;

import java.util.List;

public class LiveOrderInfoBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public int id;
        public String code;
        public String crmTicketId;
        public String crmTicketData;
        public int status;
        public long startTime;
        public String comment;
        public int solveFlag;
        public String expertNames;
        public int joinKnowledgeFlag;
        public long createdAt;
        public List<ExpertListsBean> expertLists;

        public static class ExpertListsBean {

            public int id;
            public int userId;
            public String username;
            public String joinedAt;
            public String quitedAt;
            public int historySessionId;
        }

        /**
         * No DataBean field has this type. Its snake_case fields mirror the ones GongDanInfoDialog
         * reads from HuiZhenJiLuBean, plus work_order_id.
         */
        public static class CrmTicketDataBean {

            public String device_info;
            public String work_order_id;
            public String fault_message;
            public String create_time;
            public String name;
            public String telphone;
        }
    }
}
