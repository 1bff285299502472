package com.selbelia.arise;

import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.im.model.LLImUser;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;

/**
 * What a screen does on the IM/RTC client's events, which an ImBroadcastReceiver hands to it on the
 * main thread. Every event does nothing here; a screen overrides those it needs.
 */
public abstract class ImServerEnventHandler {

    /** The IM client connected (again) to its server. */
    public void onConnection() {
    }

    public void onConnectionLost() {
    }

    public void onLine(LLImUser user) {
    }

    public void onOffLine(LLImUser user) {
    }

    /** Someone calls this user. */
    public void onCall(LLCallInfor infor) {
    }

    /** The caller gave up before this user answered. */
    public void onCancelCall() {
    }

    /** The user this user called accepted. */
    public void onAccepct(String sessionId, String userId) {
    }

    /** This user's accepting of a call reached the caller. */
    public void onAcceptCalled(String sessionId, String targetId) {
    }

    /** The user this user called refused, with a reason code (2304 busy, 2305 device error). */
    public void onRefuse(int code) {
    }

    /** The user this user called confirmed joining the session. */
    public void onConfirm(String sessionId, String targetId) {
    }

    public void onImError(int code) {
    }

    public void onLiveError(int code, String desc) {
    }

    public void onSessionEnd(String sessionId, String endId) {
    }

    public void onSessionDelete(String sessionId, String deleteId) {
    }

    public void onSessionCreate(LLSessionInfo infor) {
    }
}
