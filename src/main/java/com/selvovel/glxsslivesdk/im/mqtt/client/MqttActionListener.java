package com.selvovel.glxsslivesdk.im.mqtt.client;

/**
 * 提供异步调用控制
 */

public interface MqttActionListener {
    /**
     * 当调用控制成功时，此方法会被调用。
     */
    void onSuccess(MqttToken token);

    /**
     * 当调用控制失败时，此方法会被调用。
     */
    void onFailure(MqttToken token, Throwable e);
}
