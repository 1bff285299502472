package com.selbelia.crm.chat.contact.constant;

/**
 * 基本信息常量名
 */
public class UserConstant {

    // 昵称
    public final static int KEY_NICKNAME = 1;

    // 性别
    public final static int KEY_GENDER = 2;

    // 生日
    public final static int KEY_BIRTH = 3;

    // 电话
    public final static int KEY_PHONE = 4;

    // 邮箱
    public final static int KEY_EMAIL = 5;

    // 签名
    public final static int KEY_SIGNATURE = 6;

    // 别名
    public final static int KEY_ALIAS = 7;

}
