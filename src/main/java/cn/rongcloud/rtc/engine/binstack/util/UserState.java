package cn.rongcloud.rtc.engine.binstack.util;

/**
 * A user in the channel as the engine knows them: name, talk type and screen-sharing status, fixed
 * when made.
 */
public class UserState {
    private final String userId;
    private final String userName;
    private final long talkType;
    private final int screenSharingStatus;

    public UserState(String userId, String userName, long talkType, int screenSharingStatus) {
        this.userId = userId;
        this.userName = userName;
        this.talkType = talkType;
        this.screenSharingStatus = screenSharingStatus;
    }

    public String getUserName() {
        return userName;
    }

    public long getTalkType() {
        return talkType;
    }

    public int getScreenSharingStatus() {
        return screenSharingStatus;
    }
}
