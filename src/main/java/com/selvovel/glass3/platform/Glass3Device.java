/*
 * Wraps one USB-attached glass device together with the per-device service clients and the
 * DeviceManager that the nested Builder gathers from the currently connected services. The Builder
 * reads each service key from ServiceConnectionManager and creates the matching client, and
 * build() copies them into a new device whose id is the USBMonitor key of the UsbDevice. Firmware,
 * device-info, custom-field and echo-cancellation calls are forwarded to the DeviceManager. They
 * throw BaseException with error code 6 when no DeviceManager was built or after release() has
 * cleared it.
 */
package com.selvovel.glass3.platform;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;

import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.ParameterHolder;
import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.android.library.common.exception.BaseException;
import com.selvovel.android.library.common.utils.LogUtil;

/**
 * A glass3 device on the USB bus.
 */
@SuppressWarnings( value = {"all"})
public class Glass3Device implements IGlass3Device {

    private static final String TAG = Glass3Device.class.getSimpleName();

    // Each client field stays null unless the Builder saw its service key and the factory call
    // succeeded, which is why release() checks every one for null.
    private IBaseClient cameraClient;

    private IBaseClient lcdClient;

    private IBaseClient sensorClient;

    private IBaseClient keyClient;

    private IBaseClient aiClient;

    // Set only by Builder.build() and cleared by release(); after that, every forwarding method
    // below throws.
    private DeviceManager deviceManager;

    /** The usb device.*/
    final UsbDevice usbDevice;

    /** Context.*/
    protected final Context context;

    private int deviceId;

    // Private, so outside this class devices come only from Builder.build(), which fills the
    // client fields after this runs; the id is the same USBMonitor key the SDK uses to cache
    // devices.
    private Glass3Device(Context context, UsbDevice device){
        this.deviceId = -1;
        this.context = context;
        this.usbDevice = device;
        deviceId = USBMonitor.getDeviceKey(device);
    }

    @Override
    public int getDeviceId(){
        return deviceId;
    }

    /** {@inheritDoc} */
    @Override
    public UsbDevice getUsbDevice(){
        return usbDevice;
    }

    @Override
    public FirmwareInfo getFirmwareInfo() throws BaseException {
        // Each forwarding method follows the same pattern: delegate when a DeviceManager exists,
        // otherwise throw code 6 with the message ErrorCode resolves from the context.
        if(deviceManager != null){
            return deviceManager.getFirmwareInfo();
        }else{
            throw new BaseException(6, ErrorCode.getErrorMessage(context, 6));
        }
    }

    @Override
    public byte[] getCustomFields() throws BaseException {
        if(deviceManager != null){
            return deviceManager.getCustomFields();
        }else{
            throw new BaseException(6, ErrorCode.getErrorMessage(context, 6));
        }
    }

    @Override
    public void writeCustomFields(byte[] data) throws BaseException {
        if (deviceManager != null) {
            deviceManager.writeCustomFields(data);
        }else{
            throw new BaseException(6, ErrorCode.getErrorMessage(context, 6));
        }
    }

    @Override
    public DeviceInfo getDeviceInfo() throws BaseException{
        if(deviceManager != null){
            return deviceManager.getDeviceInfo();
        }else{
            throw new BaseException(6, ErrorCode.getErrorMessage(context, 6));
        }
    }

    // Package-private, so only code in this package can register a firmware update callback; like
    // the public getters, it needs a DeviceManager.
    void setFirmwareUpdateCallback(DeviceManager.UpdateFirmWareCallBack callback) throws BaseException {
        if(deviceManager != null){
            deviceManager.setUpdateFirmWareCallback(callback);
        }else{
            throw new BaseException(6, ErrorCode.getErrorMessage(context, 6));
        }
    }

    /**
     * Release device and it's relative resources.
     */
    @Override
    public void release(){
        LogUtil.i(TAG, "device release id = " + getDeviceId());
        // The camera client is released first and the DeviceManager second, then the other
        // clients. The manager is dropped, so a second release() skips it while the clients still
        // receive releaseDevice again.
        if (cameraClient != null) {
            cameraClient.releaseDevice(getDeviceId());
        }

        if (deviceManager != null) {
            deviceManager.release();
            deviceManager = null;
        }

        if(lcdClient != null){
            lcdClient.releaseDevice(getDeviceId());
        }

        if(sensorClient != null){
            sensorClient.releaseDevice(getDeviceId());
        }

        if(keyClient != null){
            keyClient.releaseDevice(getDeviceId());
        }

        if(aiClient != null){
            aiClient.releaseDevice(getDeviceId());
        }
    }

    @Override
    public boolean setAudioEchoCancelation(boolean enable) throws BaseException {
        if(deviceManager != null){
            // A missing DeviceManager throws, but only product ids 0x51 and 0x41 reach the
            // manager; for example, product id 0x31 returns false without any call.
            int productId = usbDevice.getProductId();
            if(productId == 0x51 || productId == 0x41){
                return deviceManager.setAudioEchoCancelation(enable);
            }
        }else{
            throw new BaseException(6, ErrorCode.getErrorMessage(context, 6));
        }
        return false;
    }

    /**
     * A builder of {@link Glass3Device}
     */
    public static class Builder {

        Context context;

        UsbDevice usbDevice;

        /**
         * Typed as IBaseClient, but only createDeviceManager assigns it, and always with a
         * DeviceManager, so the cast in build() holds.
         */
        IBaseClient deviceManager;

        IBaseClient cameraClient;

        IBaseClient lcdClient;

        IBaseClient sensorClient;

        IBaseClient keyClient;

        IBaseClient aiClient;

        int deviceId;

        /**
         * Constructor. Creates a client for every connected service.
         */
        public Builder(Context context, UsbDevice usbDevice){
            this.context = context;
            this.usbDevice = usbDevice;
            this.deviceId = USBMonitor.getDeviceKey(usbDevice);

            // Keys that are null, or that do not split on '_' into exactly two parts, are skipped.
            // The second part is the service number, so a key like "svc_3" gives 3 and creates the
            // LCD client. A non-numeric second part makes Integer.parseInt throw
            // NumberFormatException out of the constructor.
            for(String serviceKey : ServiceConnectionManager.getInstance().getServiceKey()){
                if(serviceKey == null){
                    continue;
                }
                String tmp[] = serviceKey.split("_");
                if(tmp.length != 2){
                    continue;
                }
                createClient(Integer.parseInt(tmp[1]));
            }
        }

        /**
         * Numbers outside 1 to 6 are ignored, and a repeated number creates that client again,
         * replacing the earlier one.
         */
        private void createClient(Integer service){
            switch (service){
                case 1:
                    createDeviceManager();
                    break;
                case 2:
                    createCameraClient();
                    break;
                case 3:
                    createLcdClient();
                    break;
                case 4:
                    createSensorClient();
                    break;
                case 5:
                    createKeyClient();
                    break;
                case 6:
                    createAiClient();
                    break;
            }
        }

        private void createCameraClient(){
            // Factory failures are logged and leave the field null, so the device is still built
            // without that client; the LCD, sensor, key and AI creators follow the same rule.
            ParameterHolder parameterHolder = new ParameterHolder(2);
            try {
                cameraClient = ClientFactory.getInstance().createClient(parameterHolder);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }

        private void createLcdClient(){
            ParameterHolder parameterHolder = new ParameterHolder(3);
            try {
                lcdClient = ClientFactory.getInstance().createClient(parameterHolder);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }

        private void createSensorClient(){
            ParameterHolder parameterHolder = new ParameterHolder(4);
            try {
                sensorClient = ClientFactory.getInstance().createClient(parameterHolder);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }

        private void createKeyClient(){
            ParameterHolder parameterHolder = new ParameterHolder(5);
            try {
                keyClient = ClientFactory.getInstance().createClient(parameterHolder);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }

        private void createDeviceManager(){
            // Not wrapped in try, so any exception from the service lookup or the DeviceManager
            // constructor propagates out of the Builder constructor.
            deviceManager = new DeviceManager(deviceId, ServiceConnectionManager.getInstance().getService(1));
        }

        private void createAiClient(){
            ParameterHolder parameterHolder = new ParameterHolder(6);
            // Unlike the other clients, the AI request carries an empty Bundle in its parameter
            // holder.
            parameterHolder.bundle = new Bundle();
            try {
                aiClient = ClientFactory.getInstance().createClient(parameterHolder);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }

        /**
         * Create device.
         */
        public Glass3Device build(){
            // The nested class may set the private fields directly; a null deviceManager stays
            // null through the cast.
            Glass3Device device = new Glass3Device(context, usbDevice);
            device.cameraClient = cameraClient;
            device.deviceManager = (DeviceManager) deviceManager;
            device.lcdClient = lcdClient;
            device.aiClient = aiClient;
            device.sensorClient = sensorClient;
            device.keyClient = keyClient;
            return device;
        }

    }

}
