/*
 * Stand-in for the glasses SDK's USB helpers (native USB library).
 */
package com.selvovel.glass3.library.usb;

public class USBUtils {

    /**
     * The usbfs folder of the device's bus, e.g. /dev/bus/usb for /dev/bus/usb/001/002.
     */
    public static String getUSBFSName(USBMonitor.UsbControlBlock ctrlBlock) {
        String name = ctrlBlock.getDevice().getDeviceName();
        String[] parts = name.split("/");
        return parts.length > 2 ? name.substring(0, name.length() - parts[parts.length - 1].length() - parts[parts.length - 2].length() - 2) : null;
    }
}
