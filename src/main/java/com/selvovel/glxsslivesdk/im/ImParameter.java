package com.selvovel.glxsslivesdk.im;

/**
 * Where and as whom the IM core connects: the MQTT broker (serverUrl), the session REST API
 * (sessionUrl, with the app id and secret sent as headers) and the user's id, name and group.
 */
public class ImParameter {
    public String serverUrl;
    public String userId;
    public String userName;
    public String groupId;
    public String sessionUrl;
    public String sessionAppId;
    public String sessionAppSecret;
}
