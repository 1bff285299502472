package com.selbelia.arise.activity.live.bean;

/**
 * Plain data holder; unset fields stay null, or 0 for type.
 */
public class SessionUser {

    public String id; // 账号
    public String fullName; // 姓名
    public String description; // 描述
    public String name; // 昵称
    public int type; // 类型
    public String sessionid;
}
