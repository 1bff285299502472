package com.selvovel.glxsslivesdk.im.mqtt.client;

/**
 * A failed MQTT action (the relocated Paho MqttException): carries Paho's reason codes.
 */
public class MqttException extends org.eclipse.paho.client.mqttv3.MqttException {

    public MqttException(int reasonCode) {
        super(reasonCode);
    }

    public MqttException(Throwable cause) {
        super(cause);
    }

    public MqttException(int reasonCode, Throwable cause) {
        super(reasonCode, cause);
    }
}
