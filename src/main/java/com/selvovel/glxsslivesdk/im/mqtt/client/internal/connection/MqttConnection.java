package com.selvovel.glxsslivesdk.im.mqtt.client.internal.connection;

import com.selvovel.glxsslivesdk.im.mqtt.client.MqttConnectOptions;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttConnectionConfig;
import com.selvovel.glxsslivesdk.im.mqtt.client.MqttException;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * One connection to a broker, held by MqttAndroidClient: the served Paho MqttAsyncClient does the
 * protocol work.
 */
public class MqttConnection {
    private final MqttAsyncClient client;
    private MqttConnectOptions options;

    public MqttConnection(String serverURI, String clientId) throws MqttException {
        try {
            client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e.getReasonCode(), e);
        }
    }

    public MqttAsyncClient getClient() {
        return client;
    }

    public void setOptions(MqttConnectOptions options) {
        this.options = options;
    }

    /**
     * Applies to the options of the live connection, which Paho reads again when it reconnects.
     */
    public void applyConfig(MqttConnectionConfig config) {
        if (options == null) {
            return;
        }
        options.setCleanSession(config.getCleanSession());
        options.setConnectionTimeout(config.getConnectionTimeout());
        options.setAutomaticReconnect(config.getAutomaticReconnect());
        options.setHttpsHostnameVerificationEnabled(config.getHttpsHostnameVerificationEnabled());
    }

    @Override
    public String toString() {
        return "MqttConnection{" + client.getServerURI() + ", " + client.getClientId() + "}";
    }
}
