package com.selvovel.glxsslivesdk.im.mqtt.client;

/**
 * 消息投递令牌
 * @see MqttToken
 *
 */
public interface MqttDeliveryToken extends MqttToken {
}
