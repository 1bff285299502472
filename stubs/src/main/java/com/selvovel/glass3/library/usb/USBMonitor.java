/*
 * Stand-in for the glasses SDK's USB monitor (com.selvovel.glass3.library.usb, part of the native
 * USB library the SDK was shipped with): watches the devices Android's UsbManager lists that match
 * the device filter, and reports them attached, connected once permission is granted, and gone.
 */
package com.selvovel.glass3.library.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class USBMonitor {
    private final Context context;
    private final UsbManager usbManager;
    private final OnDeviceConnectListener listener;
    private List<DeviceFilter> filters = new ArrayList<>();
    private final List<UsbDevice> connected = new ArrayList<>();
    private BroadcastReceiver receiver;

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        void onCancel(UsbDevice device);
    }

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        this.context = context;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.listener = listener;
    }

    public void setDeviceFilter(List<DeviceFilter> filters) {
        this.filters = filters;
    }

    /**
     * Follows attach and detach broadcasts, and a second later reports each matching device already
     * attached.
     */
    public synchronized void register() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device == null || !matches(device)) {
                    return;
                }
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                    listener.onAttach(device);
                } else {
                    boolean wasConnected;
                    synchronized (USBMonitor.this) {
                        wasConnected = connected.remove(device);
                    }
                    if (wasConnected) {
                        listener.onDisconnect(device, new UsbControlBlock(device, null));
                    }
                    listener.onDettach(device);
                }
            }
        };
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(receiver, filter);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            for (UsbDevice device : getDeviceList()) {
                listener.onAttach(device);
            }
        }, 1000);
    }

    public synchronized void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void destroy() {
        unregister();
        connected.clear();
    }

    public List<UsbDevice> getDeviceList() {
        List<UsbDevice> devices = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (matches(device)) {
                devices.add(device);
            }
        }
        return devices;
    }

    public boolean hasPermission(UsbDevice device) {
        return usbManager.hasPermission(device);
    }

    /**
     * Connects a device the user has allowed; one without permission is reported cancelled.
     */
    public void requestPermission(UsbDevice device) {
        requestPermission(device, false);
    }

    public void requestPermission(UsbDevice device, boolean isOverlay) {
        if (!hasPermission(device)) {
            listener.onCancel(device);
            return;
        }
        boolean createNew;
        synchronized (this) {
            createNew = !connected.contains(device);
            if (createNew) {
                connected.add(device);
            }
        }
        listener.onConnect(device, openDevice(device), createNew);
    }

    public UsbControlBlock openDevice(UsbDevice device) {
        if (!hasPermission(device)) {
            return null;
        }
        return new UsbControlBlock(device, usbManager.openDevice(device));
    }

    public static int getDeviceKey(UsbDevice device) {
        return device == null ? 0 : (device.getDeviceName() + "#" + device.getVendorId() + "#" + device.getProductId()).hashCode();
    }

    private boolean matches(UsbDevice device) {
        if (filters.isEmpty()) {
            return true;
        }
        for (DeviceFilter filter : filters) {
            if (filter.matches(device)) {
                return true;
            }
        }
        return false;
    }

    public static class UsbControlBlock implements Cloneable {
        private final UsbDevice device;
        private final UsbDeviceConnection connection;

        UsbControlBlock(UsbDevice device, UsbDeviceConnection connection) {
            this.device = device;
            this.connection = connection;
        }

        public int getVenderId() {
            return device.getVendorId();
        }

        public int getProductId() {
            return device.getProductId();
        }

        public int getFileDescriptor() {
            return connection != null ? connection.getFileDescriptor() : -1;
        }

        /** From the usbfs name /dev/bus/usb/BBB/DDD. */
        public int getBusNum() {
            String[] parts = device.getDeviceName().split("/");
            return parts.length >= 2 ? Integer.parseInt(parts[parts.length - 2]) : 0;
        }

        public int getDevNum() {
            String[] parts = device.getDeviceName().split("/");
            return parts.length >= 1 ? Integer.parseInt(parts[parts.length - 1]) : 0;
        }

        UsbDevice getDevice() {
            return device;
        }

        @Override
        public UsbControlBlock clone() throws CloneNotSupportedException {
            return (UsbControlBlock) super.clone();
        }

        public void close() {
            if (connection != null) {
                connection.close();
            }
        }
    }
}
