package com.selvovel.glxsslivesdk.im.mqtt.client;

/**
 * 客户端信息
 */
public interface MqttClientInfo
{
	/**
	 * 获取服务器URI。
	 * @return 服务器URI
	 */
	String getServerUri();

	/**
	 * 返回客户端标识符
	 * @return 客户端标识符
	 */
	String getClientId();
}
