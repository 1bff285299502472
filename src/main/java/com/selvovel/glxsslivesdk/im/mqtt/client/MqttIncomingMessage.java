package com.selvovel.glxsslivesdk.im.mqtt.client;

/**
 * An MQTT message: payload, QoS and id (the relocated Paho MqttMessage).
 */
public class MqttIncomingMessage extends org.eclipse.paho.client.mqttv3.MqttMessage {

    public MqttIncomingMessage() {
    }

    public MqttIncomingMessage(byte[] payload) {
        super(payload);
    }

    public void setMessageId(int messageId) {
        setId(messageId);
    }
}
