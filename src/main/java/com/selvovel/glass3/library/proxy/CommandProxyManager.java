package com.selvovel.glass3.library.proxy;

import android.util.SparseArray;

/**
 * The command channel of each connected glasses device, by device key.
 */
public class CommandProxyManager {
    private static final CommandProxyManager INSTANCE = new CommandProxyManager();
    private final SparseArray<CommandProxy> proxies = new SparseArray<>();

    public static CommandProxyManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the channel on the device's USB connection (file descriptor, bus and device number,
     * usbfs path).
     */
    public synchronized void addCommandProxy(int vendorId, int productId, int fileDescriptor, int busNum, int devNum, String usbfsName, int deviceKey) {
        if (proxies.get(deviceKey) != null) {
            return;
        }
        CommandProxy proxy = new CommandProxy();
        proxy.commandProxyInit(vendorId, productId, fileDescriptor, busNum, devNum, usbfsName);
        proxies.put(deviceKey, proxy);
    }

    public synchronized CommandProxy getCommandProxy(int deviceKey) {
        return proxies.get(deviceKey);
    }

    public synchronized void removeCommandProxy(int deviceKey) {
        CommandProxy proxy = proxies.get(deviceKey);
        if (proxy != null) {
            proxy.commandProxyDestroy();
            proxies.remove(deviceKey);
        }
    }
}
