/*
 * Holds a user id with two numeric type fields.
 */
package cn.rongcloud.rtc.engine.binstack.json.module;

public class User {
    /* 用户 id */
    public String userId;

    public long type;

    public long talktype;
}
