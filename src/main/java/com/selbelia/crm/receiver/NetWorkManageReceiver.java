package com.selbelia.crm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selbelia.crm.receiver.interf.INetWorkChange;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that registered with addNetWorkChange whether a network is present each time
 * the connectivity changes. A screen registers the receiver for as long as it lives.
 */
public class NetWorkManageReceiver extends BroadcastReceiver {
    private static final List<INetWorkChange> listeners = new ArrayList<>();
    private static NetWorkManageReceiver receiver;

    public static void registerReceiver(Context context) {
        if (receiver == null) {
            receiver = new NetWorkManageReceiver();
            context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void unregisterReceiver(Context context) {
        if (receiver != null && listeners.isEmpty()) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public static void addNetWorkChange(INetWorkChange change) {
        if (!listeners.contains(change)) {
            listeners.add(change);
        }
    }

    public static void removeNetWorkChange(INetWorkChange change) {
        listeners.remove(change);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean isNet = info != null && info.isConnected();
        for (INetWorkChange change : new ArrayList<>(listeners)) {
            change.haveNetwork(isNet);
        }
    }
}
