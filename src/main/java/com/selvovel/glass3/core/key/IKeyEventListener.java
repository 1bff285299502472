package com.selvovel.glass3.core.key;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface (from the SDK's AIDL): a key of the glasses changed (code 2 click, 3 double
 * click, 4 long press).
 */
public interface IKeyEventListener extends IInterface {
    void onKeyChanged(int code, int value) throws RemoteException;

    abstract class Stub extends Binder implements IKeyEventListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
