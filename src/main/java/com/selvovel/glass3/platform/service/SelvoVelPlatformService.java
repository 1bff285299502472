/*
 * Connects client apps to USB devices through a bound binder interface: onBind starts a USBMonitor
 * with a device filter, and the client then calls the binder's onConnect for each device it wants
 * opened. onConnect runs on one handler thread, opens and clones the USB control block, stores it
 * by device key, and routes the device by vendor and product id to flash, RAM, firmware-update or
 * forced-download setup. Flash and RAM setup poll the firmware info on a one-thread executor and
 * report either the version or error 4 through a proxied listener that also sends a local connect
 * broadcast. updateFirmWare, startFirmwareUpdate and initFlashDevice share updateListener to carry
 * one firmware update from enterBootloader through later onConnect calls. onDisconnect drops the
 * per-key entries, closes the stored block and shuts the executor, which stops any running poll.
 */
package com.selvovel.glass3.platform.service;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selvovel.glass3.library.GodApplicationHolder;
import com.selvovel.glass3.library.audio.Audio;
import com.selvovel.glass3.library.audio.AudioManager;
import com.selvovel.glass3.library.boot.Boot;
import com.selvovel.glass3.library.boot.BootForceDownLoadManager;
import com.selvovel.glass3.library.boot.BootManager;
import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.library.proxy.CommandProxy;
import com.selvovel.glass3.library.proxy.CommandProxyManager;
import com.selvovel.glass3.library.usb.DeviceFilter;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glass3.library.usb.USBUtils;
import com.selvovel.glass3.platform.ConnectDialogActivity;
import com.selvovel.glass3.platform.IDeviceConnectListener;
import com.selvovel.glass3.platform.IPlatformServiceAIDL;
import com.selvovel.glass3.platform.IUpdateFirmWareListener;
import com.selvovel.glass3.platform.R;
import com.selvovel.glass3.platform.utils.Constacts;
import com.selvovel.glass3.platform.utils.PropertiesUtils;
import com.selvovel.glass3.platform.utils.UpdateThread;
import com.selvovel.glxss.common.service.BaseService;
import com.selvovel.android.library.common.utils.FileUtil;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.support.uvc.utils.HandlerThreadHandler;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SelvoVelPlatformService extends BaseService {
    private static final String logTag = "SelvoVelPlatformService";


    /**
     * Milliseconds each init task sleeps before every firmware-info request, so a newly opened
     * device gets time between attempts.
     */
    public static final int TIME_DELAY = 1000;      //操作控制命令时间间隔
    /**
     * Single looper thread that runs each binder onConnect body in turn, so two setups never
     * overlap there; its looper is quit in onDestroy.
     */
    private HandlerThreadHandler handlerThread;
    /**
     * Created lazily on the first bind and kept until onDestroy; onConnect opens every device
     * through it, so device setup needs a bind to have happened first.
     */
    private USBMonitor usbMonitor;
    //保存当前连接的设备的设备连接对象usbControlBlock，便于设备断开时一并close
    private SparseArray<USBMonitor.UsbControlBlock> controlBlocks = new SparseArray<>();
    /**
     * Shared one-thread pool for the init tasks; when it is null or shut down, the next
     * executeInit builds a fresh one, and onDisconnect and onDestroy shut it with shutdownNow.
     */
    private ThreadPoolExecutor executor;

    /**
     * This counter is shared by both init loops and the worker's interrupt override. It is reset
     * to 0 when each task starts. 7 is the stop value used after an interrupt.
     */
    private int retryCount = 0;
    /**
     * Set by updateFirmWare and cleared once the update reports success in initFlashDevice or an
     * error in startFirmwareUpdate; while it is null, the update path launches
     * ConnectDialogActivity instead.
     */
    private IUpdateFirmWareListener updateListener; //应用层升级固件时的监听对象
    /**
     * Holds the running update worker so a new update session can interrupt the old one; onConnect
     * drops this reference on every call without interrupting it.
     */
    private UpdateThread updateThread;

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler thread must exist before the first onConnect posts to it.
        handlerThread = HandlerThreadHandler.createHandler(logTag);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The guard keeps repeated binds from creating and registering a second monitor.
        if (usbMonitor == null) {
            usbMonitor = new USBMonitor(getApplicationContext(), deviceConnectListener);
            //注册USBDeviceFilter 设备过滤
            usbMonitor.setDeviceFilter(DeviceFilter.getDeviceFilters(
                    getApplicationContext(), R.xml.selvovel_device_filter));
            usbMonitor.register();
        }

        // Every bind returns the same stub instance.
        return platformBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public synchronized void onDestroy() {
        // Teardown order is audio, USB monitor, executor, then the handler looper. shutdownNow
        // interrupts a running init poll, and quitSafely still delivers posts that are already
        // due. The method is synchronized on the same lock as executeInit.
        super.onDestroy();
        AudioManager.getInstance().destroy();
        if (usbMonitor != null) {
            usbMonitor.destroy();
            usbMonitor = null;
        }

        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }

        if (null != handlerThread) {
            handlerThread.getLooper().quitSafely();
        }

    }


    /**
     * Reuses any live pool, so threadName and threadCount only take effect when a new pool is
     * created.
     */
    private void createExecutor(final String threadName, int threadCount) {
        if (executor == null || executor.isShutdown()) {
            // Fixed size with an unbounded queue, so extra tasks wait in order instead of being
            // rejected.
            executor = new ThreadPoolExecutor(threadCount, threadCount,
                    20, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    // Each worker is a Thread subclass whose interrupt first sets the shared
                    // retryCount to 7. A poll interrupted during syncFirmwareInfo therefore still
                    // ends: after a null result retryCount becomes 8, the check 8 < 6 fails and
                    // error 4 is sent. A non-null result still breaks out as a success.
                    Thread thread = new Thread(runnable) {
                        @Override
                        public void interrupt() {
                            retryCount = 7;
                            super.interrupt();
                        }
                    };

                    thread.setName(threadName);
                    thread.setPriority(Thread.MAX_PRIORITY);
                    return thread;
                }
            });

            // An idle worker ends after 20 seconds, and the pool stays usable because the next
            // execute starts a new worker.
            executor.allowCoreThreadTimeOut(true);
        }
    }

    /**
     * Creation, execute and the shutdowns in onDestroy and onDisconnect all hold the service's
     * lock, so a task is not handed to a pool while it is being shut down and nulled.
     */
    private synchronized void executeInit(String threadName, Runnable task) {
        // A size of 1 means the init tasks of all devices run one after another on a single
        // worker.
        createExecutor(threadName, 1);
        executor.execute(task);
    }

    /**
     * The interface clients call; its methods run on the calling binder thread, except the body of
     * onConnect, which is posted to handlerThread.
     */
    private IPlatformServiceAIDL.Stub platformBinder = new IPlatformServiceAIDL.Stub() {
        @Override
        public void onCancel(UsbDevice device) {
        }

        @Override
        public int getConnectStatus(int deviceKey) throws RemoteException {
            return 0;
        }

        @Override
        public boolean setSystemReset(final int deviceKey) throws RemoteException {
            // Reset works only through a Boot registered for this key, as startFirmwareUpdate
            // does, and only if that Boot reports itself initialized; otherwise it returns false.
            Boot boot = BootManager.getInstance().getBoot(deviceKey);
            if (boot != null && boot.bootIsInited()) {
                boot.bootReboot(200);
                return true;
            }

            return false;
        }

        @Override
        public boolean setIndicatorLight(int deviceKey, int onOff) throws RemoteException {
            return false;
        }

        @Override
        public FirmwareInfo getFirmwareInfo(int deviceKey) throws RemoteException {
            // This and the command calls below need a CommandProxy registered for the key by
            // initFlashDevice or initRamDevice and already initialized; otherwise they log and
            // return null, or 0 for setSNInfo.
            final CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
            if (commandProxy == null || !commandProxy.isInit()) {
                LogUtil.e("not init commandProxy");
                return null;
            }
            return commandProxy.syncFirmwareInfo();
        }

        @Override
        public byte [] getSNInfo(int deviceKey) throws RemoteException {
            final CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
            if (commandProxy == null || !commandProxy.isInit()) {
                LogUtil.e("not init commandProxy");
                return null;
            }

            return commandProxy.syncSNInfo();
        }

        @Override
        public int setSNInfo(int deviceKey, byte [] SNInfo) throws RemoteException {
            final CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
            if (commandProxy == null || !commandProxy.isInit()) {
                LogUtil.e("not init commandProxy");
                return 0;
            }

            return commandProxy.setSNInfo(SNInfo);
        }

        @Override
        public DeviceInfo getDeviceInfo(int deviceKey) throws RemoteException {
            final CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
            if (commandProxy == null || !commandProxy.isInit()) {
                LogUtil.e("not init commandProxy");
                return null;
            }

            return commandProxy.syncDeviceInfo();
        }

        @Override
        public void updateFirmWare(int deviceKey, IUpdateFirmWareListener listener) throws RemoteException {
            if (null == listener) {
                LogUtil.e("selvovel-update", "The listener is null");
                return;
            }

            // The listener is stored before the proxy lookup and cleared again when no proxy
            // exists, so a failed call leaves no pending listener behind.
            updateListener = listener;
            CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(deviceKey);
            if (commandProxy == null) {
                LogUtil.e("selvovel-update", "The commandProxy is null");
                updateListener = null;
                return;
            }
            // Only asks the device to enter its bootloader; no result comes from here. Progress
            // arrives through later onConnect handling: startFirmwareUpdate sends onError for a
            // non-zero update code, and initFlashDevice sends onSuccess.
            commandProxy.enterBootloader();
        }

        @Override
        public void release(int deviceKey) throws RemoteException {
            // Drops the Boot and CommandProxy for the key; unlike onDisconnect, it leaves the
            // force-download Boot, the stored control block and the executor in place.
            BootManager.getInstance().removeBoot(deviceKey);
            CommandProxyManager.getInstance().removeCommandProxy(deviceKey);
        }

        @Override
        public boolean setAudioEchoCancelation(int deviceKey, boolean enable) throws RemoteException {
            // The Audio entry is created on first use, so this works for a key that no other call
            // has set up.
            Audio audio = AudioManager.getInstance().get(deviceKey);
            if (null == audio) {
                audio = AudioManager.getInstance().put(deviceKey);
            }

            //开启回声消除时使用profile 0，关闭时使用profile 1
            final int audioProfile = enable ? 0 : 1;

            int error = audio.setAudioProfile(audioProfile);
            // A zero from setAudioProfile counts as success.
            return 0 == error;
        }

        @Override
        public void onConnect(final UsbDevice device, final IDeviceConnectListener connectListener) {
            // The body runs later on handlerThread, so this call returns at once and results reach
            // the client only through connectListener callbacks.
            handlerThread.post(new Runnable() {

                @Override
                public void run() {
                    final int productId = device.getProductId();

                    final int vendorId = device.getVendorId();

                    //代理监听器：设备连接成功时发送设备连接广播
                    final IDeviceConnectListener internalListener = (IDeviceConnectListener) Proxy.newProxyInstance(connectListener.getClass().getClassLoader(),
                            connectListener.getClass().getInterfaces(),
                            new InvocationHandler() {
                                @Override
                                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                    // Only onDeviceConnected triggers the local connect broadcast,
                                    // which is sent before the call is forwarded; every other
                                    // method passes straight through to the client's listener. The
                                    // proxy goes only to initFlashDevice and initRamDevice, so the
                                    // forced-download and update paths send no connect broadcast.
                                    if ("onDeviceConnected".equals(method.getName())) {
                                        sendDeviceBroadcast("com.selvovel.glass3.sdk.device.connect", device);   //发送设备连接广播
                                    }

                                    return method.invoke(connectListener, args);
                                }
                            });

                    // Drops the previous update worker without interrupting it, so
                    // startFirmwareUpdate finds null and starts a fresh one.
                    updateThread = null;

                    USBMonitor.UsbControlBlock usbControlBlock = null;
                    try {
                        // The clone, not the block returned by openDevice, is what gets stored and
                        // later closed in onDisconnect.
                        final USBMonitor.UsbControlBlock originControlBlock = usbMonitor.openDevice(device);

                        if (originControlBlock != null)
                            usbControlBlock = originControlBlock.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }

                    // A failed open or a failed clone ends setup with error 10, which is sent only
                    // if the client's binder is still alive.
                    if (usbControlBlock == null) {
                        try {
                            if (null != connectListener && connectListener.asBinder().isBinderAlive())
                                connectListener.onDeviceConnectedEorr(10);
                        }catch (RemoteException e) {
                            LogUtil.w(logTag, e);
                        }

                        return;
                    }

                    //保存当前连接的usbControlBlock,以便于在设备断开时一并关闭
                    controlBlocks.put(USBMonitor.getDeviceKey(device), usbControlBlock);

                    // Vendor 999 with product 8528 goes to forced download with the raw listener,
                    // not the proxy. Any vendor other than 11785 gets no further setup, but its
                    // control block stays stored until onDisconnect, as does that of any unlisted
                    // product id below.
                    if (999 == vendorId && 8528 == productId) {
                        LogUtil.i(logTag, "MX2 download Firmware:" + device.toString());

                        forceDownloadFirmware(usbControlBlock, device, connectListener);
                        return;
                    } else if (11785 != vendorId) {
                        return;
                    }

                    switch (productId) {
                        case 81:    //0x51
                        case 49:  {  //0x31
                            LogUtil.i(logTag, "initFlashDevice:" + device.toString());
                            initFlashDevice(usbControlBlock, device, internalListener);
                            return;
                        }

                        case 82:    //0x52
                        case 50:  {  //0x32
                            LogUtil.i(logTag, "FORCE Downloader :" + device.toString());
                            startFirmwareUpdate(usbControlBlock, device);
                            return;
                        }

                        case 65:    //0x41
                        {

                            LogUtil.i(logTag, "initRAMDevice:" + device.toString());
                            initRamDevice(usbControlBlock, device, internalListener);
                            return;
                        }

                        default: {
                            return;
                        }
                    }
                }
            });
        }

        @Override
        public void onDisconnect(final UsbDevice device) {

            final int productId = device.getProductId();
            // Only product ids 49, 65 and 81 send the disconnect broadcast. Cleanup below runs for
            // every device.
            if (productId == 49 || productId == 65 || productId == 81) {
                //发送设备断开连接广播
                sendDeviceBroadcast("com.selvovel.glass3.sdk.device.disConnect", device);
            }

            // The cleanup runs whether or not onConnect set anything up, using the same device key
            // onConnect used to store entries.
            final int deviceKey = USBMonitor.getDeviceKey(device);
            BootManager.getInstance().removeBoot(deviceKey);
            CommandProxyManager.getInstance().removeCommandProxy(deviceKey);
            BootForceDownLoadManager.getInstance().removeBoot(deviceKey);

            USBMonitor.UsbControlBlock usbControlBlock = controlBlocks.get(deviceKey);
            if (null != usbControlBlock) {
                usbControlBlock.close();
                controlBlocks.remove(deviceKey);
            }

            synchronized (SelvoVelPlatformService.this) {
                // Shutting the shared pool down interrupts any running init task, for this device
                // or any other, so its poll ends with error 4 unless firmware info has already
                // arrived; the next init builds a new pool.
                if (executor != null && !executor.isShutdown()) {
                    executor.shutdownNow();
                    executor = null;
                }
            }
        }
    };

    /**
     * These USBMonitor callbacks only log product ids; opening and setup are driven by the
     * binder's onConnect instead.
     */
    private final USBMonitor.OnDeviceConnectListener deviceConnectListener = new USBMonitor.OnDeviceConnectListener() {

        @Override
        public void onAttach(UsbDevice device) {
            final int productId = device.getProductId();
            LogUtil.i(logTag, "OnDeviceConnectListener#onAttach: productId = " + productId);

        }

        @Override
        public void onDettach(UsbDevice device) {
            final int productId = device.getProductId();
            LogUtil.i(logTag, "OnDeviceConnectListener#onDettach: productId = " + productId);
        }

        @Override
        public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
            final int productId = device.getProductId();
            LogUtil.i(logTag, "OnDeviceConnectListener#onConnect: pid = " + productId);


        }

        @Override
        public void onDisconnect(final UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            final int productId = device.getProductId();
            LogUtil.i(logTag, "OnDeviceConnectListener#onDisconnect: pid = " + productId);

        }

        @Override
        public void onCancel(UsbDevice device) {
            LogUtil.i(logTag, "OnDeviceConnectListener#onCancel:");
        }

    };

    private void startFirmwareUpdate(USBMonitor.UsbControlBlock usbControlBlock, UsbDevice device) {
        // With no app-registered listener, the dialog is launched with extra 101; with one,
        // progress goes only to that listener.
        if(null == updateListener) {
            Intent intent = new Intent(getApplicationContext(), ConnectDialogActivity.class);
            intent.putExtra("update_frimware", 101);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        }

        // The Boot registered here is the one setSystemReset looks up by the same device key.
        BootManager.getInstance().addBoot(usbControlBlock.getVenderId(), usbControlBlock.getProductId(), usbControlBlock.getFileDescriptor(),
                usbControlBlock.getBusNum(), usbControlBlock.getDevNum(), USBUtils.getUSBFSName(usbControlBlock), USBMonitor.getDeviceKey(device));

        // A live worker is interrupted before its replacement starts.
        if (updateThread != null && updateThread.isAlive())
            updateThread.interrupt();

        updateThread = new UpdateThread(getApplicationContext(), USBMonitor.getDeviceKey(device), new UpdateThread.onUpdateCallback() {
            @Override
            public void onCode(int code) {
                LogUtil.i(logTag, "updateFirmware code:" + code);

                // Code 0 is ignored here. Any other code goes to the listener as onError, after
                // which the listener and the worker are dropped; with no listener, the code goes
                // to ConnectDialogActivity as the errorCode extra.
                if (code != 0) {
                    try {
                        if(updateListener != null) {
                            updateListener.onError(code);
                            updateListener = null;
                            if (updateThread != null)
                                updateThread.interrupt();
                            updateThread = null;
                        } else {
                            Intent intent = new Intent(getApplicationContext(), ConnectDialogActivity.class);
                            intent.putExtra("update_frimware", 101);
                            intent.putExtra("errorCode", code);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        updateThread.start();
    }

    private void sendDeviceBroadcast(String deviceKey,UsbDevice device) {
        // The first parameter is used as the intent action, and LocalBroadcastManager delivers it
        // only to receivers in this process.
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(GodApplicationHolder.sContext);
        final Intent intent = new Intent(deviceKey);
        intent.putExtra("device", device);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void initFlashDevice(final USBMonitor.UsbControlBlock usbControlBlock, final UsbDevice device, final IDeviceConnectListener listener) {
        // A pending update listener is told of success and cleared before setup begins, which ends
        // the flow that updateFirmWare started.
        if (null != updateListener) {
            try {
                updateListener.onSuccess(); //更新成功
                updateListener = null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // The proxy is registered first and then fetched back by the same key for the polling
        // task.
        CommandProxyManager.getInstance().addCommandProxy(usbControlBlock.getVenderId(), usbControlBlock.getProductId(), usbControlBlock.getFileDescriptor(),
                usbControlBlock.getBusNum(), usbControlBlock.getDevNum(), USBUtils.getUSBFSName(usbControlBlock), USBMonitor.getDeviceKey(device));

        final CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(USBMonitor.getDeviceKey(device));
        // The executor may already exist under the name "InitialG26Device". See createExecutor.
        //尝试去获取设备信息，若获取失败则回传结果
        executeInit("InitialR10Device", new Runnable() {
            @Override
            public void run() {
                // Reset at the start of each task, because the counter is shared with the RAM init
                // task and with the interrupt override.
                retryCount = 0;
                FirmwareInfo firmwareInfo = null;
                // At most 6 attempts, each preceded by a TIME_DELAY sleep. For example, 6 × 1000
                // ms is about 6 s before error 4, plus the time of each sync call. An interrupted
                // sleep reports error 4 at once and ends the task.
                while (retryCount < 6) {
                    try {
                        Thread.sleep(TIME_DELAY);
                    } catch (InterruptedException e) {
                        try {
                            listener.onDeviceConnectedEorr(4);
                        } catch (RemoteException e1) {
                            LogUtil.e(logTag, e);
                        }
                        return;
                    }

                    // A null result counts as a failed attempt, and any non-null firmware info
                    // ends the loop at once.
                    firmwareInfo = commandProxy.syncFirmwareInfo();
                    if (null != firmwareInfo)
                        break;

                    retryCount++;
                }

                try {
                    // The listener here is the proxy, so a success also sends the connect
                    // broadcast.
                    if (null != firmwareInfo)
                        listener.onDeviceConnected(firmwareInfo.version);   //连接成功
                    else
                        listener.onDeviceConnectedEorr(4);
                } catch (RemoteException e) {
                    LogUtil.e(logTag, e);
                }
            }
        });
    }

    /**
     * Polls the same way as initFlashDevice, but schedules the task only when the newly registered
     * proxy reports isInit; otherwise it logs and the listener gets no callback.
     */
    private void initRamDevice(USBMonitor.UsbControlBlock usbControlBlock, final UsbDevice device, final IDeviceConnectListener listener) {

        CommandProxyManager.getInstance().addCommandProxy(usbControlBlock.getVenderId(), usbControlBlock.getProductId(), usbControlBlock.getFileDescriptor(),
                usbControlBlock.getBusNum(), usbControlBlock.getDevNum(), USBUtils.getUSBFSName(usbControlBlock), USBMonitor.getDeviceKey(device));
        final CommandProxy commandProxy = CommandProxyManager.getInstance().getCommandProxy(USBMonitor.getDeviceKey(device));
        if (null != commandProxy && commandProxy.isInit()) {

            executeInit("InitialG26Device", new Runnable() {
                @Override
                public void run() {

                    retryCount = 0;
                    FirmwareInfo firmwareInfo = null;
                    while (retryCount < 6) {
                        try {
                            Thread.sleep(TIME_DELAY);
                        } catch (InterruptedException e) {
                            try {
                                listener.onDeviceConnectedEorr(4);
                            } catch (RemoteException e1) {
                                LogUtil.e(logTag, e);
                            }
                            return;
                        }

                        firmwareInfo = commandProxy.syncFirmwareInfo();
                        if (null != firmwareInfo)
                            break;

                        retryCount++;
                    }

                    try {
                        // The crash directory is created only on success, before the client is
                        // told.
                        if (null != firmwareInfo) {
                            //创建crash文件存放路径如果不存在
                            File crashDir = new File(Constacts.EXTERNAL_DIR_R10_CRASH);
                            if(!crashDir.exists()) {
                                crashDir.mkdirs();
                            }
                            listener.onDeviceConnected(firmwareInfo.version);   //连接成功
                        }
                        else
                            listener.onDeviceConnectedEorr(4);
                    } catch (RemoteException e) {
                        LogUtil.e(logTag, e);
                    }
                }
            });
        } else {
            LogUtil.e(logTag, "command is null");
        }
    }

    private void forceDownloadFirmware(final USBMonitor.UsbControlBlock usbControlBlock, UsbDevice device, final IDeviceConnectListener listener) {
        //1.启动UI Activity
        Intent intent = new Intent(getApplicationContext(), ConnectDialogActivity.class);
        // Extra 104 is set before any check, so the dialog is launched even when the setup below
        // then fails.
        intent.putExtra("update_frimware", 104);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);

        // This Boot lives in BootForceDownLoadManager, not BootManager, so setSystemReset and
        // release do not see it; only onDisconnect removes it.
        BootForceDownLoadManager.getInstance().addBoot(usbControlBlock.getVenderId(), usbControlBlock.getProductId(),
                usbControlBlock.getFileDescriptor(), usbControlBlock.getBusNum(), usbControlBlock.getDevNum(),USBUtils.getUSBFSName(usbControlBlock),
                USBMonitor.getDeviceKey(device));
        int dk = USBMonitor.getDeviceKey(device);
        Boot boot = BootForceDownLoadManager.getInstance().getBoot(dk);

        try {
            // Each failure sends one error code and stops: 12 for a missing or uninitialized Boot,
            // 8 for an empty FirmwareNameG26 property, 9 when the image cannot be prepared, and 12
            // again for a non-zero download result.
            if (boot == null || !boot.bootIsInited()) {
                listener.onDeviceConnectedEorr(12);
                return;
            }
            final String firmwareNmae = PropertiesUtils.getProperties(getApplicationContext()).getProperty("FirmwareNameG26");
            String imagename;
            if (TextUtils.isEmpty(firmwareNmae)) {
                listener.onDeviceConnectedEorr(8);
                return;
            }
            imagename = firmwareNmae;

            if (!ensureFirmwareFile(imagename)) {
                listener.onDeviceConnectedEorr(9);
                return;
            }
            // The name is checked and copied bare, then turned into the full path under
            // EXTERNAL_DIR_G26_IMAGE for the download call.
            imagename = Constacts.EXTERNAL_DIR_G26_IMAGE + File.separator + imagename;

            int _forceDownloadCode = boot.bootForceDownloaderDownload(imagename, null); //开始升级
            if(_forceDownloadCode != 0) {
                listener.onDeviceConnectedEorr(12);
            }
            // A zero result sends nothing to the listener; the code is only logged.
            LogUtil.i(logTag, "mx2DownloadRAMFirmware forceDownloadCode:" + _forceDownloadCode);
        }catch (RemoteException e) {
            LogUtil.w(logTag, e);
        }
    }

    /**
     * Always rebuilds the image directory from the assets: an existing file is only logged, then
     * the whole directory is deleted, recreated, and the asset of the same name copied in. Any
     * other files in that directory go with it. Returns the copy result, or false when the
     * directory cannot be created or the copy throws.
     */
    private boolean ensureFirmwareFile(String imagename) {
        String firmwarePath = Constacts.EXTERNAL_DIR_G26_IMAGE + File.separator + imagename;
        if(FileUtil.isExist(firmwarePath)) {
            LogUtil.i(logTag, "firmware is exist, refreshing from assets. firmwarePath = " + firmwarePath);
        }

        FileUtil.deleteFile(Constacts.EXTERNAL_DIR_G26_IMAGE);
        if(FileUtil.createDirectory(Constacts.EXTERNAL_DIR_G26_IMAGE)) {
            try {
                return FileUtil.copyFileFromAssets(getApplicationContext().getAssets(), imagename, firmwarePath);
            } catch (IOException e) {
                Log.e(logTag, "", e);
            }
        }

        return false;
    }
}
