package com.selvovel.glass3.core.lcd;

import android.hardware.usb.UsbDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.selvovel.glass3.library.lcd.LCDInfo;
import com.selvovel.glass3.library.lcd.OledInfo;

/**
 * Binder interface (from the SDK's AIDL) of the display service: opens the display of a glasses
 * device, sets it up and mirrors a screen onto it.
 */
public interface ILCDServiceAIDL extends IInterface {
    int open(UsbDevice device) throws RemoteException;

    int setLuminance(int serviceId, int value) throws RemoteException;

    int setSwitch(int serviceId, boolean open) throws RemoteException;

    int setBackLightAuto(int serviceId, boolean auto) throws RemoteException;

    LCDInfo getLCDInfo(int serviceId) throws RemoteException;

    int setOledCalibration(int serviceId, int mode, int blackLevel, int lum, int lumType, byte[] data) throws RemoteException;

    int setDeviceParaOledCalibration(int serviceId, int mode, int blackLevel, int lum, int lumType, byte[] data) throws RemoteException;

    OledInfo getDeviceParaOledCalibration(int serviceId) throws RemoteException;

    int getCurrentDisplayMode(int serviceId) throws RemoteException;

    /** displayType 0 mirrors the whole screen, 1 a window shown on a virtual display. */
    void startCaptureScreen(int serviceId, int displayType, ICaptureScreenCallbackAIDL callback) throws RemoteException;

    void stopCaptureScreen(int serviceId) throws RemoteException;

    void release(int serviceId) throws RemoteException;

    void releaseAll() throws RemoteException;

    abstract class Stub extends Binder implements ILCDServiceAIDL {
        private static final String DESCRIPTOR = "com.selvovel.glass3.core.lcd.ILCDServiceAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILCDServiceAIDL asInterface(IBinder binder) {
            return binder == null ? null : (ILCDServiceAIDL) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
