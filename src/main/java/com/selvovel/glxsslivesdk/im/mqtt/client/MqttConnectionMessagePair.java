/*
 * Ties one MQTT connection to one incoming message. The constructor sets both references and the
 * class offers only getters, so the pairing does not change afterwards.
 */
package com.selvovel.glxsslivesdk.im.mqtt.client;

import com.selvovel.glxsslivesdk.im.mqtt.client.internal.connection.MqttConnection;

/**
 * 保存了一条MQTT连接和一条MQTT消息
 * @see com.selvovel.glxsslivesdk.im.mqtt.client.internal.connection.MqttConnection
 * @see MqttIncomingMessage
 *
 */
public class MqttConnectionMessagePair {
    private MqttConnection connection;
    private MqttIncomingMessage message;

    /**
     * Both arguments are stored as given, with no null check.
     */
    public MqttConnectionMessagePair(MqttConnection connection, MqttIncomingMessage message) {
        this.connection = connection;
        this.message = message;
    }

    /**
     * 返回MQTT连接
     */
    public MqttConnection getConnection() {
        return connection;
    }

    /**
     * 返回消息
     */
    public MqttIncomingMessage getMessage() {
        return message;
    }
}
