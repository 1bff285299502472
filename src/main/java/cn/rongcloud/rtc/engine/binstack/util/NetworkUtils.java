package cn.rongcloud.rtc.engine.binstack.util;

/**
 * Address helpers for the signalling and sniffer servers.
 */
public class NetworkUtils {

    /**
     * The "host:port" the engine connects to, from a server address with or without the tcp://
     * scheme and a trailing slash. Other schemes are kept, so the signal manager can refuse them.
     */
    public static String VOIPServerAddressConfig(String url) {
        if (url == null) {
            return "";
        }
        String address = url.trim();
        if (address.startsWith("tcp://")) {
            address = address.substring("tcp://".length());
        }
        if (address.endsWith("/")) {
            address = address.substring(0, address.length() - 1);
        }
        return address;
    }
}
