/*
 * Talks to the second client instance (getInstanceNew) with method-6 requests. report uploads a
 * JSON body with token and uuid headers, and getSnifferList asks for a server list. Replies arrive
 * in onResponseOk and onRespNotOk, routed by the event code each request was built with. A
 * successful list reply is parsed into SnifferNotifyModule objects on a fresh thread and handed to
 * the listener given to the constructor.
 */
package cn.rongcloud.rtc.engine.binstack.binclient.brokers;

import cn.rongcloud.rtc.engine.binstack.binclient.BinClient;
import cn.rongcloud.rtc.engine.binstack.binclient.socket.IBinSocket;
import cn.rongcloud.rtc.engine.binstack.bintransaction.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinRequest;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinResponse;
import cn.rongcloud.rtc.engine.binstack.json.module.SnifferNotifyModule;
import cn.rongcloud.rtc.engine.binstack.json.parser.JsonManager;
import cn.rongcloud.rtc.engine.binstack.util.FinLog;
import cn.rongcloud.rtc.engine.binstack.util.RongRTCSessionManager;

import java.util.List;

public class SnifferBroker extends BaseBroker {
    private String TAG = "SnifferBroker";

    /**
     * EVENT_REQUEST_REPORT and EVENT_NOTIFY_START share the value 1, so a reply with event 1
     * always takes the report branch.
     */
    public static final int EVENT_REQUEST_REPORT = 1;
    public static final int EVENT_NOTIFY_START = 1;
    public static final int EVENT_GETMEDIASERVERLIST = 3;
    /**
     * Overwritten on each call and used only between building and sending a request.
     */
    private IBinSocket _socket;

    public SnifferBroker(ISnifferNotifyListener snifferNotifyListener) {
        this.snifferNotifyListener = snifferNotifyListener;
    }

    private ISnifferNotifyListener snifferNotifyListener;

    public void report(final String jsonBody, String token) {
        BinClient client = BinClient.getInstanceNew();
        _socket = client.getSocket();
        // Header 21 carries the caller's token and header 20 the uuid stored in the session
        // manager; the body is the JSON text encoded with the platform default charset.
        BinRequest m = getRequest((byte) 6, EVENT_REQUEST_REPORT);
        addHeader(m, (byte) 21, token);
        addHeader(m, (byte) 20, RongRTCSessionManager.getInstance().getString("RongRTC_uuid"));
        m.addBody(jsonBody.getBytes());
        // When not connected, the request is logged and dropped; no response callback runs, so
        // nothing reaches the listener.
        if (_socket != null && _socket.isConnected()) {
            BinTransaction trans = _socket.getManager().create(m, this);
            FinLog.i(TAG, "SnifferBroker  report.....jsonBody : " + jsonBody);
            trans.sendRequest();
        } else {
            FinLog.i(TAG, "broker init error client == null. sendRequest:" + m.toHexString());
            System.out.println("Ping Test Sniffer socket: Error !!!!!!!!!!!!!!!!");
        }
    }

    public void getSnifferList() {
        BinClient client = BinClient.getInstanceNew();
        _socket = client.getSocket();
        BinRequest m = getRequest((byte) 6, EVENT_GETMEDIASERVERLIST);
        if (_socket != null && _socket.isConnected()) {
            BinTransaction trans = _socket.getManager().create(m, this);
            trans.sendRequest();
            FinLog.i(TAG, "SnifferBroker  GetSnifferList.....");

        } else {
            FinLog.e("broker init error client == null. sendRequest: BinRequestMethod.EWBService, EVENT_GET");
        }
    }

    @Override
    public void onResponseOk(BinTransaction transaction, final BinResponse response) {
        switch (getEvent(transaction)) {
            case EVENT_REQUEST_REPORT:
                FinLog.i(TAG, "SnifferBroker  report.....onResponseOK");
                break;
            case EVENT_GETMEDIASERVERLIST:

                // Parsing and the listener call run on a new thread per reply, so two list replies
                // may be delivered at the same time or in either order.
                new Thread(new Runnable() {
                    public void run() {
                        List<SnifferNotifyModule> msnifferNotifyModuleList = JsonManager.jsonToSnifferNotifyModuleList(response.getBody().getString());
                        System.out.println("Sniffer Ping Test message body------" + response.getBody().getString());
                        snifferNotifyListener.SnifferNotifyListerner(msnifferNotifyModuleList);
                    }
                }).start();

                FinLog.i(TAG, "SnifferBroker  getServerList.....onResponseOK");

                break;
        }
    }

    @Override
    public void onRespNotOk(byte failType, BinTransaction transaction) {
        switch (getEvent(transaction)) {
            case EVENT_REQUEST_REPORT:
                System.err.println("Ping Test Sniffer request: onResponse Failed! FailType: " + failType);
                break;
            case EVENT_GETMEDIASERVERLIST:
                System.err.println("Sniffer Get list : onResponse Failed! FailType: " + failType);
                break;
        }
    }
}
