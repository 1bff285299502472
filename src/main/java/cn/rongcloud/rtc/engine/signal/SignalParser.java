/*
 * Reads incoming signalling JSON strings back into values, using the key names SignalConstructor
 * writes. A candidate is rebuilt from id, label and candidate, and an SDP is taken from the sdp
 * field. Malformed or incomplete JSON yields null for a candidate and an empty string for an SDP.
 */
package cn.rongcloud.rtc.engine.signal;

import cn.rongcloud.rtc.core.IceCandidate;

import org.json.JSONObject;

/**
 * Signal Json解析，用于解析从信令服务获取的字符串，解析成json对象串
 */
public class SignalParser {
    private static final String KEY_CANDIDATE = "candidate";
    private static final String KEY_ID = "id";
    private static final String KEY_LABEL = "label";
    private static final String KEY_SDP = "sdp";

    public static IceCandidate parseCandidateFromJson(String remoteSdp) {
        IceCandidate candidate;
        try {
            JSONObject jsonCandidate = new JSONObject(remoteSdp);
            // The type field is not checked, so any object that carries these three keys parses as
            // a candidate.
            candidate = new IceCandidate(
                    jsonCandidate.getString(KEY_ID),
                    jsonCandidate.getInt(KEY_LABEL),
                    jsonCandidate.getString(KEY_CANDIDATE));
        }catch (Exception e){
            candidate = null;
        }
        return candidate;
    }

    public static String parseSdpFromJson(String remoteSdp) {
        try {
            JSONObject jsonOffer = new JSONObject(remoteSdp);
            return jsonOffer.getString(KEY_SDP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
