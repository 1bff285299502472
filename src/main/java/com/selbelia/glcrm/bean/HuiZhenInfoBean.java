package com.selbelia.glcrm.bean;

import java.io.Serializable;

/**
 * One consultation record.
 */
public class HuiZhenInfoBean extends BaseBean {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String id;
        /** The live session's id. */
        public String code;
        /** Epoch milliseconds. */
        public String startTime;
        public String endTime;
        public String expertNames;
        /** Whether it solved the problem: 2 yes, 1 no. */
        public int solveFlag;
        public float satisfaction;
        /** 1 already in the knowledge base, 0 not. */
        public int joinKnowledgeFlag;
        /** A HuiZhenJiLuBean as JSON. */
        public String crmTicketData;
    }
}
