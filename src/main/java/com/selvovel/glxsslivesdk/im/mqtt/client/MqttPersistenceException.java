package com.selvovel.glxsslivesdk.im.mqtt.client;

/**
 * A message could not be stored for delivery (the relocated Paho MqttPersistenceException).
 */
public class MqttPersistenceException extends MqttException {

    public MqttPersistenceException(int reasonCode, Throwable cause) {
        super(reasonCode, cause);
    }
}
