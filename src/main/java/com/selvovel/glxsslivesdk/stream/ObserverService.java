package com.selvovel.glxsslivesdk.stream;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The live SDK's stream watch service. Nothing in this copy binds or starts it; the app stops it
 * when it starts.
 */
public class ObserverService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
