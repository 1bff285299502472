package com.selvovel.glxsslivesdk.im.mqtt.service;

import com.selvovel.glxsslivesdk.im.mqtt.client.MqttActionListener;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttClientInfo;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttToken;
import com.selvovel.glxsslivesdk.im.mqtt.client.internal.connection.MqttConnection;

/**
 * The token an MqttAndroidClient action reports its result with.
 */
class MqttTokenAndroid implements MqttToken {
    private final MqttAndroidClient client;
    private final MqttActionListener listener;

    MqttTokenAndroid(MqttAndroidClient client, MqttActionListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public MqttConnection getConnection() {
        return client.getConnection();
    }

    @Override
    public MqttActionListener getActionCallback() {
        return listener;
    }

    @Override
    public MqttClientInfo getClientInfo() {
        return client;
    }

    @Override
    public String toString() {
        return "MqttToken{" + client.getConnection() + "}";
    }
}
