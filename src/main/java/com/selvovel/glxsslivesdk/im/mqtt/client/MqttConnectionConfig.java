/*
 * Mutable holder of MQTT connection options that are read back through getters. Only the timeout
 * setter checks its input; the boolean setters accept either value.
 */
package com.selvovel.glxsslivesdk.im.mqtt.client;

public class MqttConnectionConfig {
    private int connectionTimeout = 5000;
    private boolean cleanSession = false;
    private boolean automaticReconnect = false;
    private boolean httpsHostnameVerificationEnabled = false;

    /**
     * 设置连接超时值，默认为5000。
     * @param timeout 小于1时抛出IllegalArgumentException
     */
    public void setConnectionTimeout(int timeout) {
        // Rejects zero and negatives before assigning, so setConnectionTimeout(0) throws
        // IllegalArgumentException and the previous value stays (5000 by default). The smallest
        // accepted value is 1.
        if (timeout < 1) {
            throw new IllegalArgumentException();
        }
        this.connectionTimeout = timeout;
    }

    /**
     * 获得连接超时值
     * @see #setConnectionTimeout(int)
     */
    public int getConnectionTimeout() {
        // Returns the last accepted value unchanged, with no unit conversion.
        return connectionTimeout;
    }

    /**
     * 设置清会话属性，默认为false
     */
    public void setCleanSession(boolean clean) {
        this.cleanSession = clean;
    }

    /**
     * 获取清会话属性值
     * @see #setCleanSession(boolean)
     */
    public boolean getCleanSession() {
        return cleanSession;
    }

    /**
     * 设置自动重连属性值，默认为false。
     */
    public void setAutomaticReconnect(boolean automatic) {
        this.automaticReconnect = automatic;
    }

    /**
     * 获取自动重连属性值
     * @see #setAutomaticReconnect(boolean)
     */
    public boolean getAutomaticReconnect() {
        return automaticReconnect;
    }

    /**
     * 设置HTTPS主机名验证属性值，默认值为false。
     */
    public void setHttpsHostnameVerificationEnabled(boolean enabled) {
        this.httpsHostnameVerificationEnabled = enabled;
    }

    /**
     * 获取HTTPS主机名验证设置值
     */
    public boolean getHttpsHostnameVerificationEnabled() {
        return httpsHostnameVerificationEnabled;
    }
}
