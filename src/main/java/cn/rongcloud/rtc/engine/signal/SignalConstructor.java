/*
 * Turns outgoing signalling data into JSON strings. An SDP becomes an object with type and sdp. An
 * ICE candidate becomes an object with label, id, type set to "candidate", and candidate. Either
 * method returns an empty string when building the JSON throws.
 */
package cn.rongcloud.rtc.engine.signal;

import cn.rongcloud.rtc.core.IceCandidate;
import cn.rongcloud.rtc.core.SessionDescription;

import org.json.JSONObject;

/**
 * Signal 构建类，用于将需要发送的json对象序列化成字符串
 */
public class SignalConstructor {
    private static final String KEY_CANDIDATE = "candidate";
    private static final String KEY_ID = "id";
    private static final String KEY_LABEL = "label";
    private static final String KEY_SDP = "sdp";
    private static final String KEY_TYPE = "type";

    public static String constructSdp(String remoteSdp, SessionDescription.Type type) {
        try {
            JSONObject payload = new JSONObject();
            // For example, Type.OFFER becomes "offer"; a null type throws here, which makes the
            // method return an empty string.
            String typeString = type.name().toLowerCase();
            payload.put(KEY_TYPE, typeString);
            payload.put(KEY_SDP, remoteSdp);
             return payload.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String constructCandidate(IceCandidate candidate) {
        try {
            JSONObject jsonCandidate = new JSONObject();
            // These keys match the ones SignalParser reads back; label holds the m-line index.
            jsonCandidate.put(KEY_LABEL, candidate.sdpMLineIndex);
            jsonCandidate.put(KEY_ID, candidate.sdpMid);
            jsonCandidate.put(KEY_TYPE, KEY_CANDIDATE);
            jsonCandidate.put(KEY_CANDIDATE, candidate.sdp);
           return jsonCandidate.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
