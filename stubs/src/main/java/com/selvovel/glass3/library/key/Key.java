/*
 * Stand-in for the glasses' key driver (native library of the glasses SDK): reports the changes of
 * the keys of one device. The glasses themselves are not here: press() is where a key change of a
 * device enters, and every open Key of that device reports it.
 */
package com.selvovel.glass3.library.key;

import android.hardware.usb.UsbDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Key {
    private static final List<Key> OPEN = new CopyOnWriteArrayList<>();
    private final UsbDevice device;
    private volatile KeyListener listener;

    public interface KeyListener {
        void onKeyChanged(int code, int value);
    }

    public Key(UsbDevice device) {
        this.device = device;
        OPEN.add(this);
    }

    public void setKeyListener(KeyListener listener) {
        this.listener = listener;
    }

    public void close() {
        OPEN.remove(this);
    }

    /** A key of the device changed: code 2 click, 3 double click, 4 long press. */
    public static void press(UsbDevice device, int code, int value) {
        for (Key key : OPEN) {
            KeyListener listener = key.listener;
            if (key.device.getDeviceName().equals(device.getDeviceName()) && listener != null) {
                listener.onKeyChanged(code, value);
            }
        }
    }
}
