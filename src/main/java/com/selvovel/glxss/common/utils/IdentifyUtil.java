package com.selvovel.glxss.common.utils;

/**
 * Ids the SDK's services give their clients.
 */
public class IdentifyUtil {
    /**
     * One id for a client of a device: the device key and the client's own service id combined,
     * never 0 (0 means "no service").
     */
    public static int createIdentifyHashCode(int deviceKey, int serviceId) {
        int id = 31 * deviceKey + serviceId;
        return id != 0 ? id : 1;
    }
}
