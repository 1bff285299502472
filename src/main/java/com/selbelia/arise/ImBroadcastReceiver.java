package com.selbelia.arise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.im.model.LLImUser;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;

/**
 * Hands the IM/RTC client's events, which SelvoVelLoginManager broadcasts inside the app, to one
 * screen's ImServerEnventHandler on the main thread. It listens from construction until
 * unRegisteBroadCastReceiver().
 */
public class ImBroadcastReceiver extends BroadcastReceiver {
    private static final String ACTION = "com.selbelia.arise.IM_EVENT";
    private static final String EVENT = "event";
    private static final String FIRST = "first";
    private static final String SECOND = "second";
    private static final String CODE = "code";
    private static final String DATA = "data";

    static final String CONNECTION = "connection";
    static final String CONNECTION_LOST = "connectionLost";
    static final String ON_LINE = "onLine";
    static final String OFF_LINE = "offLine";
    static final String CALL = "call";
    static final String CANCEL_CALL = "cancelCall";
    static final String ACCEPT = "accept";
    static final String ACCEPT_CALLED = "acceptCalled";
    static final String REFUSE = "refuse";
    static final String CONFIRM = "confirm";
    static final String IM_ERROR = "imError";
    static final String LIVE_ERROR = "liveError";
    static final String SESSION_END = "sessionEnd";
    static final String SESSION_DELETE = "sessionDelete";
    static final String SESSION_CREATE = "sessionCreate";

    private final Context mContext;
    private final ImServerEnventHandler mHandler;

    public ImBroadcastReceiver(Context context, ImServerEnventHandler handler) {
        mContext = context;
        mHandler = handler;
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION));
    }

    public void unRegisteBroadCastReceiver() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
    }

    /**
     * Broadcasts one event; first and second are its two texts (session and user ids), code its number
     * and data the user, call or session it is about.
     */
    static void send(Context context, String event, String first, String second, int code, Object data) {
        Intent intent = new Intent(ACTION).putExtra(EVENT, event).putExtra(FIRST, first)
                .putExtra(SECOND, second).putExtra(CODE, code);
        if (data instanceof LLImUser) {
            intent.putExtra(DATA, (LLImUser) data);
        } else if (data instanceof LLCallInfor) {
            intent.putExtra(DATA, (LLCallInfor) data);
        } else if (data instanceof LLSessionInfo) {
            intent.putExtra(DATA, (LLSessionInfo) data);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String first = intent.getStringExtra(FIRST);
        String second = intent.getStringExtra(SECOND);
        int code = intent.getIntExtra(CODE, 0);
        switch (String.valueOf(intent.getStringExtra(EVENT))) {
            case CONNECTION:
                mHandler.onConnection();
                break;
            case CONNECTION_LOST:
                mHandler.onConnectionLost();
                break;
            case ON_LINE:
                mHandler.onLine((LLImUser) intent.getSerializableExtra(DATA));
                break;
            case OFF_LINE:
                mHandler.onOffLine((LLImUser) intent.getSerializableExtra(DATA));
                break;
            case CALL:
                mHandler.onCall(intent.getParcelableExtra(DATA));
                break;
            case CANCEL_CALL:
                mHandler.onCancelCall();
                break;
            case ACCEPT:
                mHandler.onAccepct(first, second);
                break;
            case ACCEPT_CALLED:
                mHandler.onAcceptCalled(first, second);
                break;
            case REFUSE:
                mHandler.onRefuse(code);
                break;
            case CONFIRM:
                mHandler.onConfirm(first, second);
                break;
            case IM_ERROR:
                mHandler.onImError(code);
                break;
            case LIVE_ERROR:
                mHandler.onLiveError(code, first);
                break;
            case SESSION_END:
                mHandler.onSessionEnd(first, second);
                break;
            case SESSION_DELETE:
                mHandler.onSessionDelete(first, second);
                break;
            case SESSION_CREATE:
                mHandler.onSessionCreate(intent.getParcelableExtra(DATA));
                break;
            default:
                break;
        }
    }
}
