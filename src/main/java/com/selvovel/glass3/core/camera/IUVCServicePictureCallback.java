package com.selvovel.glass3.core.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.selvovel.glxss.common.memory.SharedMemoryDescriptor;

/**
 * Binder interface (from the SDK's AIDL) of a picture request: the shared memory and size of the still frame,
 * then the frame written into it.
 */
public interface IUVCServicePictureCallback extends IInterface {
    void onFrameCreated(SharedMemoryDescriptor descriptor, int bufferSize, int takePictureWidth, int takePictureHeight) throws RemoteException;

    void onFrameAvailable() throws RemoteException;

    abstract class Stub extends Binder implements IUVCServicePictureCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
