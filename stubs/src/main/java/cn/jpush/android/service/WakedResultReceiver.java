/*
 * Stand-in for JPush's receiver of wake-up results.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakedResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        onWake(context, intent.getIntExtra("wakeType", 0));
    }

    public void onWake(Context context, int wakeType) {
    }
}
