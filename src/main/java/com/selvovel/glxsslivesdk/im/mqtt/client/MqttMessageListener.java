package com.selvovel.glxsslivesdk.im.mqtt.client;

/**
 * Implementations of messageArrived may throw any exception.
 */
public interface MqttMessageListener {
    /**
     * 当一条消息到达时被调用。
     * @param topic 消息主题
     * @param message 到达的消息
     * @throws Exception
     */
    void messageArrived(String topic, MqttIncomingMessage message)
            throws Exception;
}
