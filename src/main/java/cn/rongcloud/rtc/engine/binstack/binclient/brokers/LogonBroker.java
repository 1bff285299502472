/*
 * Manages a user session over the binary socket client. A logon request carries the uuid as its
 * body, and only a successful logon response marks the user online and starts a repeating
 * keep-alive every 60 s. Responses come back through onResponseOk and onRespNotOk, which branch on
 * the event code stored in each transaction. Two keep-alive failures in a row tear the session
 * down on both client instances. Logoff stops the timer at once, and the disconnect waits for the
 * server's acknowledgment. The timer, the online flag and the failure counter are touched both by
 * callers and by the timer thread.
 */
package cn.rongcloud.rtc.engine.binstack.binclient.brokers;

import cn.rongcloud.rtc.engine.binstack.binclient.BinClient;
import cn.rongcloud.rtc.engine.binstack.binclient.socket.IBinSocket;
import cn.rongcloud.rtc.engine.binstack.bintransaction.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinBody;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinRequest;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinResponse;
import cn.rongcloud.rtc.engine.binstack.util.FinLog;

import java.util.Timer;
import java.util.TimerTask;

public class LogonBroker extends BaseBroker {

    private String TAG = "LogonBroker";

    /**
     * Event codes are passed to getRequest and read back with getEvent to route replies, so each
     * must stay distinct.
     */
    public static final int EVENT_LOGON = 2;
    public static final int EVENT_KEEP_ALIVE = 4;
    public static final int EVENT_LOGOFF = 5;

    /**
     * Socket of the client used by the last logon, keepAlive or logoff; isSocketAuthorized reads
     * it, so it is null until one of these runs.
     */
    private IBinSocket _socket;

    /**
     * Set true only by a successful logon response; set false by logoff or by a second consecutive
     * keep-alive failure.
     */
    public boolean isOnline = false;

    /**
     * Listener of the latest logon call, replaced (possibly with null) on each logon, so only the
     * most recent caller hears the result.
     */
    private LogonEvents logonEvents = null;

    public interface LogonEvents {
        void onSucceed();

        void onFailed();
    }

    public LogonBroker() {
    }

    public void logon(String uuid, BinClient client) {
        logon(uuid, client, null);
    }

    public void logon(String uuid, BinClient client, LogonEvents logonEvents) {
        this.logonEvents = logonEvents;
        // Resetting the streak gives a new session its one-failure grace again.
        keepAliveFailedTimes = 0;

        FinLog.i(TAG, "LogonBroker.logon");
        _socket = client.getSocket();

        BinRequest m = getRequest((byte) 1, EVENT_LOGON);
        addHeader(m, (byte) 21, 1L);
        addBody(m, new BinBody(uuid));

        // When the socket is missing or not connected, the request is only logged and the listener
        // is never called.
        if (_socket != null && _socket.isConnected()) {
            // The transaction manager reports the outcome back to this broker's onResponseOk or
            // onRespNotOk.
            BinTransaction trans = _socket.getManager().create(m, this);
            trans.sendRequest();
        } else {
            FinLog.e(TAG, "broker init error client == null. sendRequest: logon");
        }
    }

    /**
     * Runs on the timer thread and uses the singleton client rather than the one passed to logon.
     */
    public void keepAlive() {
        BinClient client = BinClient.getInstance();
        _socket = client.getSocket();

        if (_socket != null && _socket.isConnected()) {
            BinRequest m = getRequest((byte) 1, EVENT_KEEP_ALIVE);
            BinTransaction trans = _socket.getManager().create(m, this);
            trans.sendRequest();
        } else {
            // Calling cancel from inside the running task lets this run finish and blocks later
            // runs; only a new successful logon restarts the schedule.
            exitScheduleKeepAlive();
            FinLog.e(TAG, "broker init error client == null. sendRequest: keepAlive");
        }
    }

    private Timer keepAliveTimer = null;

    /**
     * Used as both the initial delay and the period, so the first keep-alive goes out 60 s after
     * logon succeeds and then every 60 s.
     */
    private static final long KEEP_USER_ALIVE_PERIOD = 60000;

    ////保活开始
    private synchronized void startScheduleKeepAlive() {
        try {
            // Any earlier Timer is cancelled, so each successful logon leaves exactly one
            // repeating task.
            if (keepAliveTimer != null) {
                keepAliveTimer.cancel();
            }
            keepAliveTimer = new Timer();
            keepAliveTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            keepAlive();
                        }
                    }, KEEP_USER_ALIVE_PERIOD, KEEP_USER_ALIVE_PERIOD
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ////保活结束
    private synchronized void exitScheduleKeepAlive() {
        if (keepAliveTimer == null) return;
        keepAliveTimer.cancel();
        keepAliveTimer = null;
    }

    /**
     * The offline flag and the timer are cleared whether or not the request could be sent.
     */
    public void logoff(BinClient client) {
        _socket = client.getSocket();
        BinRequest m = getRequest((byte) 1, EVENT_LOGOFF);
        if (_socket != null && _socket.isConnected()) {
            BinTransaction trans = _socket.getManager().create(m, this);
            trans.sendRequest();
        } else {
            FinLog.e(TAG, "broker init error client == null. sendRequest: logoff");
        }
        isOnline = false;
        exitScheduleKeepAlive();
    }

    @Override
    public void onResponseOk(BinTransaction transaction, BinResponse response) {

        switch (getEvent(transaction)) {
            case EVENT_LOGON:
                isOnline = true;
                startScheduleKeepAlive();
                if (this.logonEvents != null) {
                    this.logonEvents.onSucceed();
                }
                FinLog.i(TAG, "logon succeed!!");
                break;
            case EVENT_KEEP_ALIVE:
                keepAliveFailedTimes = 0;
                FinLog.i(TAG, "keep alive!");
                break;
            case EVENT_LOGOFF:
                FinLog.i(TAG, "logout succeed!");
                // Both client instances are disconnected with true only once the logoff is
                // acknowledged.
                BinClient.getInstance().disconnect(true);
                BinClient.getInstanceNew().disconnect(true);
                break;
        }

    }

    /**
     * Counts consecutive keep-alive failures. Example: a failure (0→1), then a success (back to
     * 0), then two failures: the second finds 1 and tears the session down.
     */
    private int keepAliveFailedTimes = 0;

    @Override
    public void onRespNotOk(byte failType, BinTransaction transaction) {
        BinRequest m = transaction.request();
        // Only method-1 requests are handled, the method byte used by logon, keepAlive and logoff.
        if (m.isMethod((byte) 1)) {
            switch (getEvent(transaction)) {
                case EVENT_LOGON:
                    FinLog.e(TAG, "Logon failed!");
                    if (this.logonEvents != null) {
                        this.logonEvents.onFailed();
                    }
                    break;
                case EVENT_KEEP_ALIVE:
                    FinLog.e(TAG, "User is offline, try to logon again");
                    // The first failure only counts. A later failure with no success between marks
                    // the user offline and disconnects both clients with false, unlike the true
                    // used after logoff.
                    if (keepAliveFailedTimes > 0) {
                        isOnline = false;
                        exitScheduleKeepAlive();
                        BinClient.getInstance().disconnect(false);
                        BinClient.getInstanceNew().disconnect(false);
                    }
                    keepAliveFailedTimes++;
                    break;
            }
        }
    }

    public boolean isSocketAuthorized() {
        if (this._socket == null) {
            return false;
        }
        return _socket.isAuthorized();
    }
}
