package com.selbelia.crm.im.bean;

/**
 * An IM user: its RongCloud user code, chat token, nick name and head icon.
 */
public class UserInfoBean {
    private String token;
    private String nickName;
    private String userCode;
    private String headIcon;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }
}
