package cn.rongcloud.rtc.engine.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The engine's in-process events: an action with a result code and, optionally, a "key" extra
 * (an int) or a bundle, sent through the app's LocalBroadcastManager.
 */
public class DataBroadcast {
    private static final String RESULT_CODE = "resultCode";
    private final LocalBroadcastManager manager;

    public interface DataBroadcasterListener {
        void onReceive(String action, int resultCode, Bundle bundle);
    }

    public DataBroadcast(Context context) {
        manager = LocalBroadcastManager.getInstance(context);
    }

    public void sendBroadcast(String action, int resultCode) {
        sendBroadcast(action, resultCode, new Bundle());
    }

    public void sendBroadcast(String action, int resultCode, int key) {
        Bundle bundle = new Bundle();
        bundle.putInt("key", key);
        sendBroadcast(action, resultCode, bundle);
    }

    public void sendBroadcast(String action, int resultCode, Bundle bundle) {
        Intent intent = new Intent(action);
        intent.putExtras(bundle);
        intent.putExtra(RESULT_CODE, resultCode);
        manager.sendBroadcast(intent);
    }

    /**
     * A receiver that hands each event to the listener, with its extras as the bundle.
     */
    public BroadcastReceiver getReceiver(final DataBroadcasterListener listener) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras() == null ? new Bundle() : intent.getExtras();
                listener.onReceive(intent.getAction(), bundle.getInt(RESULT_CODE), bundle);
            }
        };
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }
}
