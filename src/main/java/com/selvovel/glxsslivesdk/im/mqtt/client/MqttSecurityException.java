/*
 * MqttException subtype whose three constructors each pass a reason code, a cause, or both
 * straight to the matching MqttException constructor.
 */
package com.selvovel.glxsslivesdk.im.mqtt.client;

public class MqttSecurityException extends MqttException {
	private static final long serialVersionUID = 300L;

	public MqttSecurityException(int reasonCode) {
		super(reasonCode);

	}

	public MqttSecurityException(Throwable cause) {
		super(cause);

	}

	public MqttSecurityException(int reasonCode, Throwable cause) {
		super(reasonCode, cause);

	}

}
