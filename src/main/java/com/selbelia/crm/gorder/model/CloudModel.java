package com.selbelia.crm.gorder.model;

import java.io.Serializable;

/**
 * 融云用户: 融云 token, 用户 id 和名称
 */
public class CloudModel implements Serializable {
    String token;
    String rcUserId;
    String name;

    public String getToken() {
        return token;
    }

    public String getRcUserId() {
        return rcUserId;
    }

    public String getName() {
        return name;
    }
}
