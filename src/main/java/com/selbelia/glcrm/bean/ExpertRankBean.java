package com.selbelia.glcrm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A list of experts.
 */
public class ExpertRankBean extends BaseBean {
    public int code;
    public String msg;
    public List<ExpertRankListBean> list;

    public static class ExpertRankListBean implements Serializable {
        public String username;
        public String realname;
        public String userSkillTag;
        /** 1 online, 0 or 2 idle, else offline. */
        public int online;
    }
}
