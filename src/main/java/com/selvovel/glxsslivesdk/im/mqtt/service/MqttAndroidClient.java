package com.selvovel.glxsslivesdk.im.mqtt.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.selvovel.glxsslivesdk.im.mqtt.client.MqttActionListener;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttCallback;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttClientInfo;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttConnectOptions;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttConnectionConfig;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttException;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttIncomingMessage;
import com.selvovel.glxsslivesdk.im.mqtt.client.internal.connection.MqttConnection;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * The SDK's MQTT client (the relocated Paho Android client). It keeps its MqttConnection itself
 * instead of going through MqttService, and, like the Android client, reports every result and
 * message on the main thread.
 */
public class MqttAndroidClient extends BroadcastReceiver implements MqttClientInfo {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String serverURI;
    private final String clientId;
    private MqttConnection connection;
    private MqttCallback callback;

    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        this.serverURI = serverURI;
        this.clientId = clientId;
    }

    @Override
    public String getServerUri() {
        return serverURI;
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    MqttConnection getConnection() {
        return connection;
    }

    public void setCallback(MqttCallback callback) {
        this.callback = callback;
    }

    public void connect(MqttConnectOptions options, Object userContext, MqttActionListener listener) throws MqttException {
        if (connection != null) {
            if (isConnected()) {
                disconnect();
            }
            close();
        }
        connection = new MqttConnection(serverURI, clientId);
        connection.setOptions(options);
        connection.getClient().setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(final boolean reconnect, final String uri) {
                mainHandler.post(() -> {
                    if (callback != null) {
                        callback.connectComplete(reconnect, uri);
                    }
                });
            }

            @Override
            public void connectionLost(final Throwable cause) {
                mainHandler.post(() -> {
                    if (callback != null) {
                        callback.connectionLost(cause);
                    }
                });
            }

            @Override
            public void messageArrived(final String topic, MqttMessage message) {
                final MqttIncomingMessage incoming = new MqttIncomingMessage(message.getPayload());
                incoming.setQos(message.getQos());
                incoming.setMessageId(message.getId());
                mainHandler.post(() -> {
                    try {
                        if (callback != null) {
                            callback.messageArrived(topic, incoming);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        try {
            connection.getClient().connect(options, userContext, relay(listener));
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e.getReasonCode(), e);
        }
    }

    public void setConnectionConfig(MqttConnectionConfig config) {
        connection.applyConfig(config);
    }

    public void subscribe(String topic, int qos, Object userContext, MqttActionListener listener) throws MqttException {
        try {
            connection.getClient().subscribe(topic, qos, userContext, relay(listener));
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e.getReasonCode(), e);
        }
    }

    public void unsubscribe(String topic) throws MqttException {
        try {
            connection.getClient().unsubscribe(topic);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e.getReasonCode(), e);
        }
    }

    public void publish(String topic, MqttIncomingMessage message, Object userContext, MqttActionListener listener) throws MqttException {
        try {
            connection.getClient().publish(topic, message, userContext, relay(listener));
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e.getReasonCode(), e);
        }
    }

    public void publish(String topic, byte[] payload, int qos, boolean retained) throws MqttException {
        try {
            connection.getClient().publish(topic, payload, qos, retained);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e.getReasonCode(), e);
        }
    }

    public boolean isConnected() {
        return connection != null && connection.getClient().isConnected();
    }

    public void disconnect() {
        try {
            connection.getClient().disconnect();
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees the connection once the disconnect under way has ended.
     */
    public void close() {
        try {
            connection.getClient().close();
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Service broadcasts carried the results in the Android client; this one gets them straight
     * from its connection, so no broadcast is expected.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    private IMqttActionListener relay(final MqttActionListener listener) {
        final MqttTokenAndroid token = new MqttTokenAndroid(this, listener);
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onSuccess(token);
                    }
                });
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, final Throwable exception) {
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onFailure(token, exception);
                    }
                });
            }
        };
    }
}
