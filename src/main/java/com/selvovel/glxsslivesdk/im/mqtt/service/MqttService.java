package com.selvovel.glxsslivesdk.im.mqtt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The SDK's MQTT service. In this copy MqttAndroidClient holds its connection itself, so nothing
 * binds or starts the service; the app only stops it when it starts.
 */
public class MqttService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
