package com.selvovel.glass3.core.sensor;

import android.content.Intent;
import android.os.IBinder;

import com.selvovel.glxss.common.service.BaseService;

/**
 * The SDK's sensor service. No client of it is in this app, so nothing binds it; the app only stops
 * it when it starts.
 */
public class SensorService extends BaseService {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
