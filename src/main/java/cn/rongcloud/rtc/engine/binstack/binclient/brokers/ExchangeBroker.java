/*
 * Relays WebRTC session data between two users in a channel: SDP offers, SDP answers and ICE
 * candidates. Each is sent as a request of type byte 2, and header 10 marks which kind it is. The
 * three send methods differ only in that type value and in the log text. Replies are only logged,
 * and failures are logged for offers alone.
 */
package cn.rongcloud.rtc.engine.binstack.binclient.brokers;

import cn.rongcloud.rtc.engine.binstack.binclient.BinClient;
import cn.rongcloud.rtc.engine.binstack.binclient.socket.IBinSocket;
import cn.rongcloud.rtc.engine.binstack.bintransaction.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinRequest;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinResponse;
import cn.rongcloud.rtc.engine.binstack.util.FinLog;

import java.util.HashMap;

public class ExchangeBroker extends BaseBroker {
    private String TAG = "ExchangeBroker";

    public static final int TYPE_OFFER = 1;
    public static final int TYPE_ANSWER = 2;
    public static final int TYPE_CANDIDATE = 3;

    /**
     * Maps each type constant to its name, and is used only to label failure logs.
     */
    private static HashMap<Integer, String> types = new HashMap<>();

    static {
        types.clear();
        types.put(TYPE_OFFER, "TYPE_OFFER");
        types.put(TYPE_ANSWER, "TYPE_ANSWER");
        types.put(TYPE_CANDIDATE, "TYPE_CANDIDATE");
    }

    private IBinSocket _socket;

    public ExchangeBroker() {
        _client = BinClient.getInstance();
    }

    // Header keys: 10 = data type, 18 = channel id, 1 = sender user id, 2 = receiver user id
    public void exchangAnswer(String channel_id, String from_user_id, String to_user_id, String sdp) {
        _socket = this._client.getSocket();
        // These requests are built directly rather than through getRequest, so no event id is
        // attached; the reply handlers route with getType instead of getEvent.
        BinRequest request = new BinRequest((byte) 2);
        this.addHeader(request, (byte) 10, (long) TYPE_ANSWER);
        this.addHeader(request, (byte) 18, channel_id);
        this.addHeader(request, (byte) 1, from_user_id);
        this.addHeader(request, (byte) 2, to_user_id);
        // The sdp argument must be non-null. The no-argument getBytes encodes with the platform
        // default charset.
        request.addBody(sdp.getBytes());

        if (null != this._socket && this._socket.isConnected()) {
            this._socket.getManager().create(request, this).sendRequest();
        } else {
            FinLog.e(TAG,"socket error. sendRequest: exchangAnswer");
        }
    }

    public void exchangOffer(String channel_id, String from_user_id, String to_user_id, String sdp) {
        _socket = this._client.getSocket();
        BinRequest request = new BinRequest((byte) 2);
        this.addHeader(request, (byte) 10, (long) TYPE_OFFER);
        this.addHeader(request, (byte) 18, channel_id);
        this.addHeader(request, (byte) 1, from_user_id);
        this.addHeader(request, (byte) 2, to_user_id);
            request.addBody(sdp.getBytes());

        if (null != this._socket && this._socket.isConnected()) {
            this._socket.getManager().create(request, this).sendRequest();
        } else {
            FinLog.e(TAG,"socket error. sendRequest:  exchangOffer");
        }
    }

    public void exchangCandidate(String channel_id, String from_user_id, String to_user_id, String candidate) {
        _socket = this._client.getSocket();
        BinRequest request = new BinRequest((byte) 2);
        this.addHeader(request, (byte) 10, (long) TYPE_CANDIDATE);
        this.addHeader(request, (byte) 18, channel_id);
        this.addHeader(request, (byte) 1, from_user_id);
        this.addHeader(request, (byte) 2, to_user_id);
        request.addBody(candidate.getBytes());

        if (null != this._socket && this._socket.isConnected()) {
            this._socket.getManager().create(request, this).sendRequest();
        } else {
            FinLog.e(TAG,"socket error. sendRequest: exchangCandidate");
        }
    }

    @Override
    public void onRespNotOk(byte failedType, BinTransaction transaction) {
        int event = this.getType(transaction);

        // Only offer failures are logged; answer and candidate failures pass with no log or
        // callback.
        switch (event) {
            case TYPE_OFFER:

                FinLog.e(TAG, "ExchangeBroker onRespNotOk : " + types.get(event) + "    failedType= " + failedType);

                break;
            default:
                break;
        }

    }


    @Override
    public void onResponseOk(BinTransaction transaction, BinResponse response) {

        int event = this.getType(transaction);

        // Success only logs the type number; nothing is forwarded.
        FinLog.i(TAG,"ExchangeBroker onResponseOk! Event: "+event);
    }

}
