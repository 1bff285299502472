package com.selvovel.glxsslivesdk.im.mqtt.client;

/**
 * Connect options: user, password, keep-alive, will, reconnect (the relocated Paho
 * MqttConnectOptions).
 */
public class MqttConnectOptions extends org.eclipse.paho.client.mqttv3.MqttConnectOptions {
}
