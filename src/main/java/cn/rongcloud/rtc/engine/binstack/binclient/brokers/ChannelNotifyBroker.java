/*
 * Builds join, leave and offer-request requests for the fixed channel_id and sends each through
 * the manager of the socket fetched from _client at call time. Sending happens only while that
 * socket exists and is connected; otherwise the request's hex dump is logged. Both reply handlers
 * only call getEvent and discard the result, so the caller never learns the outcome.
 */
package cn.rongcloud.rtc.engine.binstack.binclient.brokers;

import cn.rongcloud.rtc.engine.binstack.binclient.socket.IBinSocket;
import cn.rongcloud.rtc.engine.binstack.bintransaction.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinRequest;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinResponse;
import cn.rongcloud.rtc.engine.binstack.util.FinLog;

public class ChannelNotifyBroker extends BaseBroker {
    private String TAG = "ChannelNotifyBroker";

    /**
     * 请求进入频道
     */
    public static final int EVENT_JOINED = 1;

    /**
     * 请求离开频道
     */
    public static final int EVENT_LEFT = 2;
    /**
     *请求体请求数据协商权限
     */
    public static final int EVENT_OFFER_REQUEST = 3;
    /**
     * 开启屏幕共享
     */
    public static final int EVENT_SCREEN_SHARING = 6;

    public static final int EVENT_TURN_TALKTYPE = 7;

    public static final int EVENT_CREATENOTIFY = 2;

    /**
     * Reassigned from _client.getSocket() at the start of every send, so each request uses
     * whatever socket the client holds at that moment.
     */
    private IBinSocket _socket = null;
    /**具体频道号*/
    public static final String channel_id = "0058123456";

    /**
     * 加入指定Channel
     */
    public void joined(){
        _socket = this._client.getSocket();
        BinRequest request = this.getRequest((byte) 4, EVENT_JOINED);
        this.addHeader(request, (byte) 18, channel_id);

        // A null or disconnected socket drops the request, with only an info-level log.
        if (null != this._socket && this._socket.isConnected()){
            this._socket.getManager().create(request,this).sendRequest();
        }
        else{
            FinLog.i(TAG,"broker init error client == null. sendRequest:"+request.toHexString());
        }
    }

    /**
     * 离开指定Channel
     */
    public void left(){
    	_socket = this._client.getSocket();
    	BinRequest request = this.getRequest((byte) 4, EVENT_LEFT);
    	this.addHeader(request, (byte) 18, channel_id);
    	
    	if (null != this._socket && this._socket.isConnected()){
    		this._socket.getManager().create(request,this).sendRequest();
    	}
    	else{
    		FinLog.i(TAG,"broker init error client == null. sendRequest:"+request.toHexString());
    	}
    }

    /**
     * 请求数据协商权限
     */
    public void OfferRequest(){
    	_socket = this._client.getSocket();
    	BinRequest request = this.getRequest((byte) 4, EVENT_OFFER_REQUEST);
    	this.addHeader(request, (byte) 18, channel_id);
    	
    	if (null != this._socket && this._socket.isConnected()){
    		this._socket.getManager().create(request,this).sendRequest();
    	}
    	else{
    		FinLog.i(TAG,"broker init error client == null. sendRequest:"+request.toHexString());
    	}
    }


    @Override
    public void onRespNotOk(byte failedType, BinTransaction transaction) {
        // The event is computed but unused; failures produce no callback or log.
        this.getEvent(transaction);
    }

    @Override
    public void onResponseOk(BinTransaction transaction, BinResponse response) {
        this.getEvent(transaction);
    }

}
