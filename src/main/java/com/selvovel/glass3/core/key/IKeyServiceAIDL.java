package com.selvovel.glass3.core.key;

import android.hardware.usb.UsbDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface (from the SDK's AIDL) of the key service: opens the keys of a glasses device and
 * reports their changes to registered listeners.
 */
public interface IKeyServiceAIDL extends IInterface {
    int open(UsbDevice device) throws RemoteException;

    boolean registerKeyEventLister(int serviceId, IKeyEventListener listener) throws RemoteException;

    boolean unregisterKeyEventListener(int serviceId, IKeyEventListener listener) throws RemoteException;

    void release(int serviceId) throws RemoteException;

    void releaseAll() throws RemoteException;

    abstract class Stub extends Binder implements IKeyServiceAIDL {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.key.IKeyServiceAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IKeyServiceAIDL asInterface(IBinder binder) {
            return binder == null ? null : (IKeyServiceAIDL) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
