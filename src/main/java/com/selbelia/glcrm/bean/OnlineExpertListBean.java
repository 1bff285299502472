/*
 * Wraps a response listing user records with account, contact, role, status and counter fields.
 */
package com.selbelia.glcrm.bean;

import java.io.Serializable;
import java.util.List;

public class OnlineExpertListBean extends BaseBean{

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {

        public int userId;
        public String username;
        public String password;
        public String realname;
        public String salt;
        public String email;
        public String mobile;
        public String roleId;
        public String createTime;
        public int status;
        public int delFlag;
        public String roleIdList;
        public String llUserId;
        public int gender;
        public int points;
        public int groupId;
        public int callCount;
        public int selvovel_type;
        public String createUserId;
        public String latestLoginAt;
        public int ticketCount;
        /**
         * Unlike the other fields, these four start with defaults: 0, two empty strings and -1. A
         * record built without them therefore reads those values instead of null, and type starts
         * at -1 instead of 0.
         */
        public int online = 0;
        public String userSkillTag = "";
        public int type = -1;
        public String level = "";
    }
}
