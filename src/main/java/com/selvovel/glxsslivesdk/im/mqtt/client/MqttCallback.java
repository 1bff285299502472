package com.selvovel.glxsslivesdk.im.mqtt.client;

/**
 * What the client reports without being asked: a lost connection, a (re)connect and each message
 * that arrives on a subscribed topic.
 */
public interface MqttCallback {
    void connectionLost(Throwable cause);

    void connectComplete(boolean reconnect, String serverURI);

    void messageArrived(String topic, MqttIncomingMessage message) throws Exception;
}
