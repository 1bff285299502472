package com.selvovel.glxsslivesdk.im.mqtt.client;

import com.selvovel.glxsslivesdk.im.mqtt.client.internal.connection.MqttConnection;

/**
 * 指示MQTT服务器的活动状态。
 */
public interface MqttToken {

	 /**
	  * 返回连接信息
	  */
	  MqttConnection getConnection();

	/**
     * 返回监听器回调
     */
    MqttActionListener getActionCallback();

	/**
	 * 获取客户端信息
	 */
	MqttClientInfo getClientInfo();
}
