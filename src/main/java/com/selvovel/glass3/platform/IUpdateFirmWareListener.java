package com.selvovel.glass3.platform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface (from the SDK's AIDL): the outcome of a firmware update.
 */
public interface IUpdateFirmWareListener extends IInterface {
    void onSuccess() throws RemoteException;

    void onError(int error) throws RemoteException;

    abstract class Stub extends Binder implements IUpdateFirmWareListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
