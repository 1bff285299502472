package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface (from the SDK's AIDL) of auto focus: the lens started or stopped moving.
 */
public interface IUVCServicesAutoFocusCallback extends IInterface {
    void onAutoFocus(boolean enter) throws RemoteException;

    abstract class Stub extends Binder implements IUVCServicesAutoFocusCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
