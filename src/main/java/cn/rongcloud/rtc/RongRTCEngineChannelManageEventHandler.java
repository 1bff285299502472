package cn.rongcloud.rtc;

/**
 * Results of the role and device management requests (a code, 0 for success) and the requests and
 * answers of other users, on the main thread. The application overrides those it needs.
 */
public abstract class RongRTCEngineChannelManageEventHandler {

    public void onGetInviteURL(String url, int code) {
    }

    public void onUpgradeObserverToNormalUser(int code) {
    }

    public void onDegradeNormalUserToObserver(int code) {
    }

    public void onRemoveUser(int code) {
    }

    public void onObserverRequestBecomeNormalUser(int code) {
    }

    public void onNormalUserRequestHostAuthority(int code) {
    }

    public void onHostControlUserDevice(String userId, RongRTCEngine.RongRTCDeviceType type, int code) {
    }

    public void onNotifyDegradeNormalUserToObserver(String hostId, String userId) {
    }

    public void onNotifyUpgradeObserverToNormalUser(String hostId, String userId) {
    }

    public void onNotifyRemoveUser(String userId) {
    }

    public void onNotifyObserverRequestBecomeNormalUser(String userId) {
    }

    public void onNotifyNormalUserRequestHostAuthority(String userId) {
    }

    public void onNotifyHostControlUserDevice(String userId, String hostId, RongRTCEngine.RongRTCDeviceType type, boolean isOpen) {
    }

    public void onNotifyAnswerUpgradeObserverToNormalUser(String userId, boolean accept) {
    }

    public void onNotifyAnswerObserverRequestBecomeNormalUser(String userId, long status) {
    }

    public void onNotifyAnswerDegradeNormalUserToObserver(String userId, boolean accept) {
    }

    public void onNotifyAnswerHostControlUserDevice(String userId, boolean isOpen, RongRTCEngine.RongRTCDeviceType type, boolean accept) {
    }
}
