package com.selvovel.glass3.platform;

import android.hardware.usb.UsbDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;

/**
 * Binder interface (from the SDK's AIDL) of SelvoVelPlatformService: sets up connected glasses and
 * answers for their firmware, serial number and device info.
 */
public interface IPlatformServiceAIDL extends IInterface {
    void onConnect(UsbDevice device, IDeviceConnectListener listener) throws RemoteException;

    void onDisconnect(UsbDevice device) throws RemoteException;

    void onCancel(UsbDevice device) throws RemoteException;

    int getConnectStatus(int deviceKey) throws RemoteException;

    boolean setSystemReset(int deviceKey) throws RemoteException;

    boolean setIndicatorLight(int deviceKey, int onOff) throws RemoteException;

    FirmwareInfo getFirmwareInfo(int deviceKey) throws RemoteException;

    byte[] getSNInfo(int deviceKey) throws RemoteException;

    int setSNInfo(int deviceKey, byte[] snInfo) throws RemoteException;

    DeviceInfo getDeviceInfo(int deviceKey) throws RemoteException;

    void updateFirmWare(int deviceKey, IUpdateFirmWareListener listener) throws RemoteException;

    void release(int deviceKey) throws RemoteException;

    boolean setAudioEchoCancelation(int deviceKey, boolean enable) throws RemoteException;

    abstract class Stub extends Binder implements IPlatformServiceAIDL {
        private static final String DESCRIPTOR = "com.selvovel.glass3.platform.IPlatformServiceAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * As across processes, a listener reaches the service as its own proxy.
         */
        public static IPlatformServiceAIDL asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IPlatformServiceAIDL service = (IPlatformServiceAIDL) binder.queryLocalInterface(DESCRIPTOR);
            return new IPlatformServiceAIDL() {
                @Override
                public void onConnect(UsbDevice device, IDeviceConnectListener listener) throws RemoteException {
                    service.onConnect(device, IDeviceConnectListener.Stub.asInterface(listener.asBinder()));
                }

                @Override
                public void onDisconnect(UsbDevice device) throws RemoteException {
                    service.onDisconnect(device);
                }

                @Override
                public void onCancel(UsbDevice device) throws RemoteException {
                    service.onCancel(device);
                }

                @Override
                public int getConnectStatus(int deviceKey) throws RemoteException {
                    return service.getConnectStatus(deviceKey);
                }

                @Override
                public boolean setSystemReset(int deviceKey) throws RemoteException {
                    return service.setSystemReset(deviceKey);
                }

                @Override
                public boolean setIndicatorLight(int deviceKey, int onOff) throws RemoteException {
                    return service.setIndicatorLight(deviceKey, onOff);
                }

                @Override
                public FirmwareInfo getFirmwareInfo(int deviceKey) throws RemoteException {
                    return service.getFirmwareInfo(deviceKey);
                }

                @Override
                public byte[] getSNInfo(int deviceKey) throws RemoteException {
                    return service.getSNInfo(deviceKey);
                }

                @Override
                public int setSNInfo(int deviceKey, byte[] snInfo) throws RemoteException {
                    return service.setSNInfo(deviceKey, snInfo);
                }

                @Override
                public DeviceInfo getDeviceInfo(int deviceKey) throws RemoteException {
                    return service.getDeviceInfo(deviceKey);
                }

                @Override
                public void updateFirmWare(int deviceKey, IUpdateFirmWareListener listener) throws RemoteException {
                    service.updateFirmWare(deviceKey, listener);
                }

                @Override
                public void release(int deviceKey) throws RemoteException {
                    service.release(deviceKey);
                }

                @Override
                public boolean setAudioEchoCancelation(int deviceKey, boolean enable) throws RemoteException {
                    return service.setAudioEchoCancelation(deviceKey, enable);
                }

                @Override
                public IBinder asBinder() {
                    return service.asBinder();
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
