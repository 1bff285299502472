/*
 * Singleton entry point that binds an app to the platform service and caches one Glass3Device per
 * USB device key. init() checks permissions, takes a cross-process lock, starts a USBMonitor and
 * listens for the service binding. Once the service is bound, its AIDL interface is kept, and USB
 * connect events are forwarded to it; its callback builds and caches the device. The cache is a
 * concurrent map shared between USB callbacks, service callbacks and main-thread runnables. Every
 * listener notification, errors included, is posted to the main looper, and destroy() tears the
 * pieces down again.
 */
package com.selvovel.glass3.platform;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.IBaseClient;
import com.selvovel.glass3.library.ParameterHolder;
import com.selvovel.glass3.library.usb.DeviceFilter;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glass3.platform.utils.Constacts;
import com.selvovel.glass3.platform.utils.SelvoVelApplication;
import com.selvovel.glass3.platform.utils.PropertiesUtils;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.ProcessMutexLock;
import com.selvovel.android.library.common.utils.StringUtil;
import com.selvovel.support.easypermissions.EasyPermissions;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Facade class of the SDK.
 */
public class SelvoVelGlass3SDK {

    private static final String TAG = SelvoVelGlass3SDK.class.getSimpleName();

    private Context context;

    /** Connection listeners. */
    private Set<ConnectionStatusListener> connectionListeners;

    /**
     * Created on the first init() that finds the service unbound; onAttach requests USB permission
     * only while this lock is held.
     */
    private ProcessMutexLock processLock;

    private USBMonitor usbMonitor;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile SelvoVelGlass3SDK instance;

    /**
     * Main-looper handler; every listener callback is posted through it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set only when the service reports connected; while it is null, onConnect reports error 6
     * instead of registering the device.
     */
    private IPlatformServiceAIDL platformService;

    public static SelvoVelGlass3SDK getInstance(){
        if(instance == null){
            synchronized (SelvoVelGlass3SDK.class){
                if(instance == null){
                    instance = new SelvoVelGlass3SDK();
                }
            }
        }
        return instance;
    }

    /**
     * Constructor.
     */
    private SelvoVelGlass3SDK(){
        // Copy-on-write set: iteration works on a snapshot, so listeners may unregister during a
        // callback, and adding the same listener twice keeps one entry.
        connectionListeners = new CopyOnWriteArraySet<>();
    }

    /**
     * Checks permissions, takes the USB process lock and starts the USB monitor and service connection.
     */
    public synchronized void init(Context context, final ConnectionStatusListener listener){
        // Only an Application context is stored in the singleton; the original context is still
        // used for startActivity below.
        Context app = context;
        if ( !(context instanceof Application) ) {
            app = context.getApplicationContext();
        }

        // Registered before the checks so that this listener receives the permission errors
        // reported below.
        registerConnectionListener(listener);

        //检测权限
        if (!EasyPermissions.hasPermissions(app, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // this.context is assigned only further down, so on a first call these early errors
            // reach listeners as plain "error code : N" text rather than an ErrorCode message.
            reportError(1);
            return;
        }
        if (!EasyPermissions.hasPermissions(app, Manifest.permission.RECORD_AUDIO)) {
            reportError(2);
            return;
        }

        // The overlay check applies only on API 23 and above, where Settings.canDrawOverlays
        // exists.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!Settings.canDrawOverlays(app)){
                reportError(3);
                return;
            }
        }

        // When the service is already bound, only the application is re-initialised; the lock, USB
        // monitor and service listener are not touched.
        if (!isServiceConnected()) {
            if(processLock == null){
                processLock = new ProcessMutexLock(app.getApplicationContext(), Constacts.EXTERNAL_DIR_R10_PRIVATE, "usb_used");
            }
            // If another process holds the USB lock, a dialog is started with extra 103 and the
            // holder's app name, and error 5 is reported. FLAG_ACTIVITY_NEW_TASK is required
            // because the context need not be an Activity.
            if (!processLock.tryLock()) {
                Intent intent = new Intent(app, ConnectDialogActivity.class);
                intent.putExtra("update_frimware", 103);
                intent.putExtra("app_name", processLock.getLockAppName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                reportError(5);
                return;
            }
        } else {
            SelvoVelApplication.getInstance().applicationInit(app);
            return;
        }

        //初始化Application
        SelvoVelApplication.getInstance().applicationInit(app);

        //初始化UsbMonitor
        if (usbMonitor == null) {
            // Created once; a later init() reuses the registered monitor.
            usbMonitor = new USBMonitor(app, deviceConnectListener);
            usbMonitor.setDeviceFilter(DeviceFilter.getDeviceFilters(app, R.xml.selvovel_device_filter));
            usbMonitor.register();
        }

        this.context = app.getApplicationContext();

        // Static context shared through GodApplicationHolder; destroy() sets it back to null.
        GodApplicationHolder.sContext = app.getApplicationContext();

        ServiceConnectionManager.getInstance().init(GodApplicationHolder.sContext);

        ServiceConnectionManager.getInstance().addServiceConnectListener(new IServiceConnectListener() {
            @Override
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                // The old value is unboxed and discarded, so a null old or new value throws and
                // the event is only logged. On true, the binder of service 1 becomes the platform
                // interface, stale devices are pruned and listeners are told; on false, every
                // cached device is released.
                try {
                    ((Boolean)propertyChangeEvent.getOldValue()).booleanValue();
                    boolean newValue = (Boolean)propertyChangeEvent.getNewValue();

                    if(newValue){

                        IBinder binder = ServiceConnectionManager.getInstance().getService(1);
                        if (binder != null) {
                            platformService = IPlatformServiceAIDL.Stub.asInterface(binder);
                        }

                        // 一些错误设备需要清除
                        removeDisconnectedDevices();
                        // 通知所有回调
                        notifyServiceConnected();
                    }else{
                        notifyServiceDisconnected();
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                }
            }
        });
    }

    /**
     * Destroy this SDK.
     * Release all resources manager by SDK.
     */
    public void destroy(){
        // Application, client-factory and service-manager teardown runs only if init() got far
        // enough to set context. The USB monitor, lock and listeners are released either way, and
        // an exception in the teardown is logged without stopping the rest.
        try {
            if (context != null) {
                SelvoVelApplication.getInstance().destroyApplication(context);
                ClientFactory.getInstance().destroy();
                ServiceConnectionManager.getInstance().destroy();
            } else {
                LogUtil.w(TAG, "context is null");
            }
        }catch (Exception e){
            Log.e(TAG, "", e);
        }

        if(usbMonitor != null){
            usbMonitor.destroy();
            usbMonitor = null;
        }

        if(processLock != null){
            // Unlocked before being destroyed, so the USB lock is freed for another process.
            processLock.unLock();
            processLock.destroy();
            processLock = null;
        }

        // Release all links to the app
        GodApplicationHolder.sContext = null;

        // Runnables already posted to the handler iterate this set when they run, so after
        // clearing it they reach no listener.
        clearConnectionListeners();
    }

    /**
     * Register a connection listener.
     * @param listener Non-null.
     * @return whether the listener was added
     */
    public boolean registerConnectionListener(ConnectionStatusListener listener){
        // Returns false for null and for a listener that is already present.
        if(connectionListeners == null || listener == null){
            return false;
        }
        return connectionListeners.add(listener);
    }

    /**
     * Remove a connection listener.
     * @param listener Non-null.
     * @return whether the listener was removed
     */
    public boolean unRegisterConnectionListener(ConnectionStatusListener listener){
        if(connectionListeners == null || listener == null){
            return false;
        }

        if(connectionListeners.contains(listener)){
            return connectionListeners.remove(listener);
        }

        return false;
    }

    /**
     * Clear all connection listeners.
     */
    private void clearConnectionListeners(){
        if(connectionListeners != null){
            connectionListeners.clear();
        }
    }

    /**
     * Get the connect status of the services.
     */
    public boolean isServiceConnected(){
        return ServiceConnectionManager.getInstance().isServiceConnected();
    }

    /**
     * Get glass3 client by clientType.
     * @throws GlassException
     */
    public IBaseClient getGlass3Client(int clientType) throws GlassException{
        // Not being bound throws code 6 to the caller. An unknown type's code 7 is thrown inside
        // the try and caught, so the caller gets null, just as when the factory fails; for
        // example, clientType 1 returns null.
        if(!isServiceConnected()){
            throw new GlassException(this.context, 6);
        }

        ParameterHolder parameterHolder = null;
        switch (clientType){
            case 2:
                parameterHolder = new ParameterHolder(2);
                break;
            case 3:
                parameterHolder = new ParameterHolder(3);
                break;
            case 4:
                parameterHolder = new ParameterHolder(4);
                break;
            case 5:
                parameterHolder = new ParameterHolder(5);
                break;
            case 6:
                parameterHolder = new ParameterHolder(6);
                break;
        }

        IBaseClient client = null;
        try {
            if(parameterHolder == null){
                throw new GlassException(this.context, 7);
            }
            client = ClientFactory.getInstance().createClient(parameterHolder);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }

        return client;
    }

    /**
     * Get all connected glass3 devices.
     */
    public List<IGlass3Device> getGlass3DeviceList() throws GlassException {
        if(!isServiceConnected()){
            throw new GlassException(this.context, 6);
        }

        // Pruned first so that devices whose permission was revoked are not returned; the returned
        // list is a copy, so callers can change it without touching the cache.
        removeDisconnectedDevices();

        List<IGlass3Device> devices = new ArrayList<>();
        for(Map.Entry<Integer, IGlass3Device> entry : glass3Devices.entrySet()){
            devices.add(entry.getValue());
        }

        return devices;
    }

    /**
     * Remove cached devices whose USB permission is no longer granted.
     */
    private void removeDisconnectedDevices(){

        // Only devices the monitor still lists are checked, so a cached device missing from that
        // list stays cached; before init() creates the monitor, nothing happens.
        if(usbMonitor != null){
            List<UsbDevice> usbDevices = usbMonitor.getDeviceList();
            for(UsbDevice usbDevice : usbDevices){
                int deviceKey = USBMonitor.getDeviceKey(usbDevice);
                if(!usbMonitor.hasPermission(usbDevice) && glass3Devices.containsKey(deviceKey)){
                    glass3Devices.remove(deviceKey);
                }
            }
        }
    }

    /**
     * Keyed by USBMonitor.getDeviceKey; a concurrent map because both the service callback and
     * main-thread runnables read and write it.
     */
    private Map<Integer, IGlass3Device> glass3Devices = new ConcurrentHashMap<>();

    private final USBMonitor.OnDeviceConnectListener deviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onAttach(final UsbDevice device) {
            LogUtil.i(TAG, "OnDeviceConnectListener#onAttach:");
            // Permission is requested only while this process holds the USB lock. The second
            // argument is true when the connect dialog is open or an overlay activity is reported,
            // and false otherwise. With no lock object nothing happens, and with an unheld lock
            // error 5 is reported.
            if(processLock != null){
                if(processLock.isLock()){
                    if(!ConnectDialogActivity.isOpen){
                        if(SelvoVelApplication.getInstance().isActivityOverly(context)){
                            usbMonitor.requestPermission(device, true);
                        }else{
                            usbMonitor.requestPermission(device, false);
                        }
                    }else{
                        usbMonitor.requestPermission(device, true);
                    }
                }else{
                    reportError(5);
                }
            }
        }

        @Override
        public void onDettach(UsbDevice device) {
            LogUtil.i(TAG, "OnDeviceConnectListener#onDettach:");
        }

        @Override
        public void onConnect(final UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
            LogUtil.i(TAG, "OnDeviceConnectListener#onConnect:");

            // Requires both USB permission (else error 4) and a bound platform service (else error
            // 6). The device is then handed to the service, whose callback either confirms it or
            // reports its own error code.
            if(usbMonitor.hasPermission(device)){

                if(platformService != null){

                    try {
                        platformService.onConnect(device, new IDeviceConnectListener.Stub() {
                            @Override
                            public void onDeviceConnected(long deviceId) throws RemoteException {
                                int deviceKey = USBMonitor.getDeviceKey(device);
                                // A device is built only once per key; a repeated connect reuses
                                // the cached instance but still notifies listeners.
                                if(glass3Devices.get(deviceKey) == null){
                                    IGlass3Device glass3Device = new Glass3Device.Builder(context, device).build();
                                    glass3Devices.put(deviceKey, glass3Device);
                                }

                                // The firmware check applies only to vendor 11785 with product 49,
                                // and it uses the long id the service passed in rather than the
                                // USB key.
                                if(11785 == device.getVendorId() && 49 == device.getProductId()){
                                    checkFirmwareUpdate(deviceId);
                                }

                                // 通知设备连接回调
                                notifyDeviceConnect(device);
                            }

                            @Override
                            public void onDeviceConnectedEorr(int erroCode) throws RemoteException {
                                reportError(erroCode);
                            }
                        });
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        reportError(6);
                    }

                }else{
                    reportError(6);
                }

            }else{
                reportError(4);
            }
        }

        @Override
        public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            LogUtil.i(TAG, "OnDeviceConnectListener#onDisconnect:");

            int productId = device.getProductId();
            // 取消设备注册
            if(platformService != null){
                try {
                    platformService.onDisconnect(device);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // The service hears about every disconnect, but listeners hear only about product ids
            // 0x41 and 0x31; other products are neither reported nor removed from the cache here.
            if(productId == 0x41 || productId == 0x31){
                // 通知设备断开回调
                notifyDeviceDisconnect(device);
            }
        }

        @Override
        public void onCancel(UsbDevice device) {
            LogUtil.i(TAG, "OnDeviceConnectListener#onCancel:");
            // Unlike other errors, this one passes its own text, so listeners see the device and
            // product names instead of an ErrorCode message.
            reportError(4, "device not permission deviceName=" + device.getDeviceName() + " productName = " + device.getProductName());
        }
    };

    /**
     * {@link ConnectionStatusListener#onServiceConnected(List)}
     * Notify all registered listeners, serviceConnected,
     * On the main thread, all connected devices are transmitted to onServiceConnected().
     */
    private void notifyServiceConnected(){

        // Each listener gets its own freshly pruned list; if the service unbinds before the
        // runnable runs, a GlassException skips that listener and is logged.
        handler.post(new Runnable(){
            @Override
            public void run() {
                if(connectionListeners != null){
                    for(ConnectionStatusListener listener : connectionListeners){
                        try {
                            listener.onServiceConnected(getGlass3DeviceList());
                        } catch (GlassException e) {
                            LogUtil.e(TAG, e.getMessage(), e);
                        }
                    }
                }
            }
        });
    }

    private void notifyServiceDisconnected(){
        // Keys are copied to an array first. Devices are released and the cache is cleared on the
        // calling thread, before listeners receive onServiceDisconnected on the main thread.
        Integer keys[] = new Integer[glass3Devices.keySet().size()];
        keys = glass3Devices.keySet().toArray(keys);
        for(int key : keys){
            glass3Devices.get(key).release();
        }
        glass3Devices.clear();

        handler.post(new Runnable(){

            @Override
            public void run() {
                if(connectionListeners != null){
                    Iterator<ConnectionStatusListener> iterator = connectionListeners.iterator();
                    while(iterator.hasNext()){
                        ConnectionStatusListener listener = iterator.next();
                        listener.onServiceDisconnected();
                    }
                }
            }
        });
    }

    /**
     * {@link ConnectionStatusListener#onDeviceConnect(IGlass3Device)}
     */
    private void notifyDeviceConnect(final UsbDevice usbDevice){

        handler.post(new Runnable(){
            @Override
            public void run() {
                if(connectionListeners != null){
                    // Looked up when the runnable runs, so a device removed in between reaches
                    // listeners as null.
                    IGlass3Device device = findDevice(usbDevice);
                    Iterator<ConnectionStatusListener> iterator = connectionListeners.iterator();
                    while(iterator.hasNext()){
                        ConnectionStatusListener listener = iterator.next();
                        listener.onDeviceConnect(device);
                    }
                }
            }
        });
    }

    /**
     * {@link ConnectionStatusListener#onDeviceDisconnect(IGlass3Device)}
     */
    private void notifyDeviceDisconnect(final UsbDevice usbDevice){
        handler.post(new Runnable(){
            @Override
            public void run() {
                if(connectionListeners != null){
                    IGlass3Device device = findDevice(usbDevice);
                    if(device == null){
                        // A device that is not cached is built just for this callback, which runs
                        // the Builder and creates clients for the current services. It is released
                        // before listeners are called, so they receive an already released device,
                        // and the cache entry is removed only after all of them return.
                        device = new Glass3Device.Builder(context, usbDevice).build();
                    }
                    device.release();
                    Iterator<ConnectionStatusListener> iterator = connectionListeners.iterator();
                    while(iterator.hasNext()){
                        ConnectionStatusListener listener = iterator.next();
                        listener.onDeviceDisconnect(device);
                    }

                    glass3Devices.remove(USBMonitor.getDeviceKey(usbDevice));
                }
            }
        });
    }

    /**
     * {@link ConnectionStatusListener#onError(int, String)}
     */
    private void reportError(final int errorCode){
        reportError(errorCode, null);
    }

    private void reportError(final int errorCode, final String message){
        handler.post(new Runnable(){
            @Override
            public void run() {
                if(connectionListeners != null){
                    // A given message always wins. Without one, the ErrorCode text is used once
                    // context is set, and otherwise "error code : N"; for example, reportError(5)
                    // before init stores context gives "error code : 5".
                    String error = StringUtil.isEmpty(message) ? "error code : " + errorCode : message;
                    if(context != null && StringUtil.isEmpty(message)){
                        error = ErrorCode.getErrorMessage(context, errorCode);
                    }
                    Iterator<ConnectionStatusListener> iterator = connectionListeners.iterator();
                    while(iterator.hasNext()){
                        ConnectionStatusListener listener = iterator.next();
                        listener.onError(errorCode, error);
                    }
                }
            }
        });
    }

    /**
     * Find a cached device by its usb device.
     */
    private IGlass3Device findDevice(UsbDevice usbDevice){
        // The key is computed twice; a miss returns null, and notifyDeviceDisconnect replaces that
        // null with a freshly built device.
        if(glass3Devices.containsKey(USBMonitor.getDeviceKey((usbDevice)))){
            return glass3Devices.get(USBMonitor.getDeviceKey(usbDevice));
        }
        return null;
    }

    private void checkFirmwareUpdate(long deviceID){
        // The FirmwareVersion property and the service id are compared as numbers. A property of
        // 120 with deviceID 110 opens the dialog with extra 102, while deviceID 0, an empty
        // property or a property not greater than the id does nothing. A non-numeric property
        // makes Long.valueOf throw NumberFormatException.
        final String firmWareVersion = PropertiesUtils.getProperties(context.getApplicationContext()).getProperty("FirmwareVersion");
        if (TextUtils.isEmpty(firmWareVersion)) {
            return;
        }
        if (deviceID != 0 && Long.valueOf(firmWareVersion) > deviceID) {
            Intent intent = new Intent(context, ConnectDialogActivity.class);
            intent.putExtra("update_frimware", 102);
            intent.putExtra("deviceID", deviceID);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
