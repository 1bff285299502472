/*
 * Runs a bound Android service that gives clients access to USB cameras through the IUVCService
 * binder, with one CameraServer per device and client key. A USBMonitor reports connects and
 * disconnects. A connect creates a CameraServer in the static servers table under the device key
 * and the key that open() last wrote to serviceId. A disconnect releases every server of that
 * device. open() builds the client key, waits up to two seconds on the shared lock for the
 * connect, and returns the key, or 0 on failure; most other binder calls take the device key and
 * that client key, find the server and forward to it. A death recipient linked to each client
 * callback runs release for its pair when the client process dies.
 */
package com.selvovel.glass3.core.camera;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.Surface;

import com.selvovel.glass3.core.R;
import com.selvovel.glass3.library.camera.entity.CameraAeData;
import com.selvovel.glass3.library.camera.entity.CameraAfData;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.CameraExif;
import com.selvovel.glass3.library.camera.entity.CameraRoi;
import com.selvovel.glass3.library.camera.entity.RecordParameter;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.library.usb.DeviceFilter;
import com.selvovel.glass3.library.usb.USBMonitor;
import com.selvovel.glxss.common.service.BaseService;
import com.selvovel.glxss.common.utils.IdentifyUtil;
import com.selvovel.android.library.common.utils.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The static lock and servers table are shared by every instance of this service in the process,
 * while the monitor, callback maps and binder belong to one instance.
 */
public class UVCService extends BaseService
{
    /**
     * Guards servers, waitingForConnect and the serviceId handoff. open() waits on it, and the USB
     * callbacks call notifyAll on it. Every wait() and notifyAll() must stay inside synchronized
     * (lock), or Java throws IllegalMonitorStateException.
     */
    private static final     Object                                      lock              = new Object();
    // 服务实例保存列表，key：deviceKey，value：<key：serviceId, value：CameraServer>
    private static final     SparseArray<SparseArray<CameraServer>>      servers           = new SparseArray<>();

    /**
     * Created once in onCreate and set to null in onDestroy. open() uses it to check and request
     * USB permission.
     */
    private                  USBMonitor                                  usbMonitor;
    /**
     * Carries the client key from open() to the queued onConnect task, which reads it under the
     * lock as the inner key for a new server. It holds whatever the latest open() wrote, which is
     * why waitingForConnect keeps a second open() from overwriting it during a wait.
     */
    private volatile         int                                         serviceId;
    /**
     * True while an open() waits for a connect under the static lock. Another open() waits until
     * it is cleared before it writes serviceId.
     */
    private                  boolean                                     waitingForConnect;
    /**
     * Keyed by the client key that open() returns. release() removes one entry and releaseAll()
     * clears all, and each unlinks the matching death recipient on the way.
     */
    private final            Map<Integer, IUVCServiceCallback>           callbacks         = new ConcurrentHashMap<>();
    /**
     * Keyed like callbacks, so release() can find the recipient linked for one client key and
     * unlink it from that client's binder.
     */
    private final            Map<Integer, ClientDeathRecipient>          deathRecipients   = new ConcurrentHashMap<>();

    public UVCService()
    {
        LogUtil.i("UVCService", "Constructor:");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        LogUtil.i("UVCService", "onCreate:");
        // The null check keeps a repeated onCreate on this object from building and registering a
        // second monitor. The device filter is set before register().
        if (usbMonitor == null)
        {
            usbMonitor = new USBMonitor(getApplicationContext(), deviceConnectListener);
            usbMonitor.setDeviceFilter(DeviceFilter.getDeviceFilters(getApplicationContext(), R.xml.selvovel_device_filter));
            usbMonitor.register();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LogUtil.i("UVCService", "onDestroy:");
        // The monitor is unregistered, destroyed, then set to null, so a later onCreate builds a
        // fresh one. The static servers table is not touched here.
        if (usbMonitor != null)
        {
            usbMonitor.unregister();
            usbMonitor.destroy();
            usbMonitor = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        LogUtil.i("UVCService", "onBind:" + intent);
        // A null intent, or any action other than the IUVCService class name, gets no binder, so a
        // client must bind with exactly that action.
        if (intent == null)
        {
            return null;
        }

        String action = intent.getAction();
        if (IUVCService.class.getName().equals(action))
        {
            LogUtil.i("UVCService", "return mBasicBinder");
            return basicBinder;
        }

        return null;
    }

    @Override
    public void onRebind(Intent intent)
    {
        LogUtil.i("UVCService", "onRebind:" + intent);
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        LogUtil.i("UVCService", "onUnbind:" + intent);
        // Returning true asks the system to call onRebind instead of onBind when a client binds
        // again after all clients have unbound.
        return true;
    }

    /**
     * 释放服务
     */
    private void releaseDeviceServers(final UsbDevice device)
    {
        // Runs from the queued disconnect task. It releases every server of the device, whichever
        // clients own them, and drops the whole device entry. notifyAll then wakes an open()
        // waiting on this device; its re-check finds no entry and reports -402.
        final int deviceKey = USBMonitor.getDeviceKey(device);
        synchronized (lock)
        {
            final SparseArray<CameraServer> serversArray = servers.get(deviceKey);
            if (serversArray != null)
            {
                for (int index = 0; index < serversArray.size(); index++)
                {
                    final CameraServer cameraServer = serversArray.valueAt(index);
                    cameraServer.release();
                }
            }

            servers.remove(deviceKey);
            lock.notifyAll();
        }
    }

    //******************************************** USB 连接回调 ********************************************
    private final USBMonitor.OnDeviceConnectListener deviceConnectListener = new USBMonitor.OnDeviceConnectListener()
    {

        @Override
        public void onAttach(final UsbDevice device)
        {
            LogUtil.i("UVCService", "OnDeviceConnectListener#onAttach:");
        }

        @Override
        public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock,
                              final boolean createNew)
        {
            LogUtil.i("UVCService", "OnDeviceConnectListener#onConnect:");
            // The table update runs as a queued task. The task must take the lock, which it gets
            // once no open() holds it, including while an open() is parked in wait(), since wait()
            // gives up the monitor.
            queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    final int deviceKey = USBMonitor.getDeviceKey(device);

                    synchronized (lock)
                    {
                        // There are three cases. With no entry for the device, a new inner table
                        // is made holding one server. With an entry but nothing under this key, a
                        // server is added. With a server already under the key, it is kept and
                        // only logged. New servers always go under the current serviceId, the key
                        // the latest open() wrote.
                        final SparseArray<CameraServer> serversArray = servers.get(deviceKey);
                        if (serversArray == null)
                        {
                            final SparseArray<CameraServer> newArray = new SparseArray<>();
                            // The control block arrives only with this callback, and this task is
                            // the only place a CameraServer is created. A client key missing from
                            // an existing table is therefore never filled in by open() itself.
                            final CameraServer cameraServer = CameraServer.createServer(UVCService.this, ctrlBlock,
                                    deviceKey);
                            newArray.put(serviceId, cameraServer);
                            servers.put(deviceKey, newArray);
                        }
                        else
                        {
                            final CameraServer cameraServer = serversArray.get(serviceId);
                            if (cameraServer == null)
                            {
                                final CameraServer cameraServer1 = CameraServer.createServer(UVCService.this,
                                        ctrlBlock, deviceKey);
                                serversArray.put(serviceId, cameraServer1);
                            }
                            else
                            {
                                LogUtil.w("UVCService", "service already exist before connection");
                            }
                        }
                        // Wakes the open() parked in its two-second wait, so it re-checks the
                        // table before the timeout.
                        lock.notifyAll();
                    }
                }
            }, 0);
        }

        @Override
        public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock)
        {
            LogUtil.i("UVCService", "OnDeviceConnectListener#onDisconnect:");
            queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    // Queued like the connect, so the release takes the lock inside
                    // releaseDeviceServers as a separate task.
                    releaseDeviceServers(device);
                }
            }, 0);
        }

        @Override
        public void onDettach(final UsbDevice device)
        {
            LogUtil.i("UVCService", "OnDeviceConnectListener#onDettach:");
        }

        @Override
        public void onCancel(final UsbDevice device)
        {
            LogUtil.i("UVCService", "OnDeviceConnectListener#onCancel:");
            // A cancel adds no server, but notifyAll ends a waiting open() early. The re-check
            // then finds no device entry and reports -402 instead of waiting out the full timeout.
            synchronized (lock)
            {
                lock.notifyAll();
            }
        }
    };

    //******************************************** 通信事件处理 ********************************************
    private static CameraServer findServer(final int vid, final int pid)
    {
        // vid is the outer device key and pid the inner client key. For example, findServer(K, P)
        // returns servers.get(K).get(P), and findServer(0, P) is null for any P because a vid of 0
        // is never looked up. A device key with no table, or a pid not in it, also gives null.
        CameraServer cameraServer = null;
        synchronized (lock)
        {
            if (vid != 0)
            {
                final SparseArray<CameraServer> serversArray = servers.get(vid);
                if (serversArray != null)
                {
                    cameraServer = serversArray.get(pid);
                }
            }
        }
        return cameraServer;
    }

    /**
     * 服务端Stub，实现客户端调用
     */
    private final IUVCService.Stub basicBinder = new IUVCService.Stub()
    {
        // This is one slot for the whole binder, not one per client. setRecordAudioCallback
        // overwrites it, and every release() unregisters it from the server being released and
        // then clears it.
        private IUVCServiceRecordAudioCallback      mRecordAudioCallback;
        @Override
        public int open(final int serviceId, final UsbDevice usbDevice, final IUVCServiceCallback cb)
                throws RemoteException
        {
            // The result is the client key used as pid in later calls, or 0. Errors go to cb: -402
            // for a null device or no server after the re-check, and -601 when usbMonitor reports
            // no permission. The null-device path calls onError directly, without notifyError's
            // alive check.
            LogUtil.i("UVCService", "mBasicBinder#select:device = " + (usbDevice != null ?
                    usbDevice.getDeviceName() : null) + " callback = " + cb);
            if (usbDevice == null)
            {
                if (cb != null)
                {
                    cb.onError(-402);
                }
                return 0;
            }

            synchronized (UVCService.lock)
            {
                // Only one open() at a time may wait for a connect, since the queued onConnect task
                // reads the single serviceId field.
                while (waitingForConnect)
                {
                    try
                    {
                        // An interrupt is only logged. The loop checks the flag again, so this
                        // open() keeps waiting until the running one clears it.
                        UVCService.lock.wait();
                    }
                    catch (InterruptedException e)
                    {
                        LogUtil.e("UVCService", "open:", e);
                    }
                }
                int servicePid;
                final int deviceKey        = USBMonitor.getDeviceKey(usbDevice);
                // The key is written to the shared field before any wait, so an onConnect task
                // that runs during the wait files its server under exactly this key.
                final int identifyHashcode = IdentifyUtil.createIdentifyHashCode(USBMonitor.getDeviceKey(usbDevice), serviceId);
                UVCService.this.serviceId = identifyHashcode;
                servicePid = identifyHashcode;
                if (cb != null)
                {
                    // Stored under the same client key before the outcome is known. release() and
                    // releaseAll() are what take entries out of this map.
                    callbacks.put(servicePid, cb);
                }
                // Only a device with no entry at all reaches the permission branch and the wait. A
                // device that already has a table skips straight to the re-check, so a new key on
                // it ends with -402 unless a connect has already stored a server for it.
                final SparseArray<CameraServer> serversArray = servers.get(deviceKey);
                if (serversArray == null)
                {
                    if (!usbMonitor.hasPermission(usbDevice))
                    {
                        LogUtil.w("UVCService", "camera device not permission");
                        notifyError(cb, -601);
                        return 0;
                    }
                    else
                    {
                        LogUtil.i("UVCService", "request permission");
                        usbMonitor.requestPermission(usbDevice);
                        LogUtil.i("UVCService", "wait for getting permission");
                        // Set before wait() releases the monitor. Any other open() that enters
                        // while this one waits stays in its while loop instead of overwriting
                        // serviceId.
                        waitingForConnect = true;
                        try
                        {
                            // wait gives up the lock for at most 2 * 1000 = 2000 ms. onConnect,
                            // onCancel or releaseDeviceServers end it early with notifyAll, and a
                            // timeout simply falls through to the re-check.
                            UVCService.lock.wait(2 * 1000L);
                        }
                        catch (Exception e)
                        {
                            LogUtil.e("UVCService", "connect:", e);
                        }
                        waitingForConnect = false;
                        // Clearing the flag and notifying lets the next open() blocked in the
                        // while loop go on. Without the notify it would sleep until some unrelated
                        // notifyAll.
                        UVCService.lock.notifyAll();
                    }
                }
                LogUtil.i("UVCService", "check service again");
                // Read again because the table may have changed during the wait. The server must
                // sit under this call's own client key, not merely under the device.
                final SparseArray<CameraServer> serversArray2 = servers.get(deviceKey);
                if (serversArray2 != null)
                {
                    final CameraServer cameraServer = serversArray2.get(servicePid);
                    if (cameraServer != null)
                    {
                        LogUtil.i("UVCService", "success to get service:serviceId = "
                                + servicePid);
                        // The callback is registered before cameraServer.open(), so the server
                        // already holds it when it opens.
                        cameraServer.registerCallback(cb);
                        cameraServer.open();
                        final ClientDeathRecipient clientDeathRecipient =
                                new ClientDeathRecipient(deviceKey, servicePid, cb, this);
                        // Stored even when cb is null, so release() always has an entry to remove
                        // for this key.
                        deathRecipients.put(servicePid, clientDeathRecipient);
                        // Once linked, the death of the client process runs the same release path
                        // as an explicit release call, keyed by deviceKey and servicePid. A client
                        // without a callback gives no binder to link to.
                        if (cb != null)
                        {
                            cb.asBinder().linkToDeath(clientDeathRecipient, 0);
                        }
                        // The client must pass this key as pid, with the device key as vid, to
                        // every later call on this binder.
                        return servicePid;
                    }
                    else
                    {
                        LogUtil.w("UVCService", "cameraServer is null");
                        notifyError(cb, -402);
                    }
                }
                else
                {
                    LogUtil.w("UVCService", "camera device is null");
                    notifyError(cb, -402);
                }
            }
            return 0;
        }

        private void notifyError(final IUVCServiceCallback cb, final int errorCode)
                throws RemoteException
        {
            // The call is skipped for a null callback or a dead client binder, so an error on a
            // client that has gone away makes no binder call.
            if (cb != null && cb.asBinder().isBinderAlive())
            {
                cb.onError(errorCode);
            }
        }

        @Override
        public void close(int vid, int pid) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#close:");
            // A missing server is only logged. Unlike release(), close leaves the server, callback
            // and death recipient in place.
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                LogUtil.e("UVCService", "invalid serviceId");
                return;
            }

            cameraServer.close();
        }

        @Override
        public void release(final int vid, final int pid) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#release:");
            // Reached from clients and from ClientDeathRecipient, with vid as the device key and
            // pid as the client key. For a device with one client, once its server is released and
            // removed, the inner table has size 0, so the device entry goes too and the next
            // open() for it takes the permission and wait path again.
            synchronized (lock)
            {
                final SparseArray<CameraServer> serversArray = servers.get(vid);
                if (serversArray != null)
                {
                    final CameraServer cameraServer = serversArray.get(pid);
                    if (cameraServer != null)
                    {
                        cameraServer.release();
                        serversArray.remove(pid);
                        // The shared audio callback is unregistered from this server after
                        // release(), whichever client set it last.
                        if (null != mRecordAudioCallback)
                            cameraServer.unregisterRecordAudioCallback(mRecordAudioCallback);
                    }
                    if (serversArray.size() == 0)
                    {
                        servers.remove(vid);
                    }
                }
                // Removed even when no server was found, so a second release for the same key
                // finds nothing and does nothing. The unlink is skipped for a dead binder, which
                // is the case when this runs from binderDied.
                final IUVCServiceCallback callback = callbacks.remove(pid);
                final ClientDeathRecipient recipient = deathRecipients.remove(pid);
                if (callback != null && callback.asBinder().isBinderAlive() && recipient != null)
                {
                    try
                    {
                        callback.asBinder().unlinkToDeath(recipient, 0);
                    }
                    catch (Exception e)
                    {
                        LogUtil.e("UVCService", e);
                    }
                }
                // Cleared on every release, whatever client key was released.
                mRecordAudioCallback = null;
            }
        }

        @Override
        public void releaseAll() throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#releaseAll:");
            synchronized (lock)
            {
                // The outer table is not changed inside the loop, so the size read here stays
                // valid until servers.clear().
                final int size = servers.size();
                for (int i = 0; i < size; i++)
                {
                    final SparseArray<CameraServer> serversArray = servers.valueAt(i);
                    if (serversArray != null)
                    {
                        for (int j = 0; j < serversArray.size(); j++)
                        {
                            final CameraServer cameraServer = serversArray.valueAt(j);
                            if (cameraServer != null)
                            {
                                cameraServer.release();
                            }
                        }
                    }
                }
                servers.clear();
                // This loop runs over callbacks, not deathRecipients, so a recipient stored for a
                // null callback is never unlinked here. It is only dropped by the clear() below.
                for (final Map.Entry<Integer, IUVCServiceCallback> entry : callbacks.entrySet())
                {
                    final int pid = entry.getKey();
                    final IUVCServiceCallback callback = entry.getValue();
                    final ClientDeathRecipient recipient = deathRecipients.remove(pid);
                    if (callback != null && callback.asBinder().isBinderAlive() && recipient != null)
                    {
                        try
                        {
                            callback.asBinder().unlinkToDeath(recipient, 0);
                        }
                        catch (Exception e)
                        {
                            LogUtil.e("UVCService", e);
                        }
                    }
                }
                callbacks.clear();
                deathRecipients.clear();
            }
        }

        @Override
        public void setPreviewSize(final int vid, final int pid, final int width, final int height,
                                   final int mode) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#setPreviewSize:");
            // From here on, a missing server is logged and the call returns. A void call gives the
            // caller no sign that nothing happened.
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                LogUtil.e("UVCService", "invalid serviceId");
                return;
            }
            cameraServer.setPreviewSize(width, height, mode);
        }

        @Override
        public void resize(final int vid, final int pid, final int width, final int height,
                           final int fps)
        {
            LogUtil.i("UVCService", "mBasicBinder#resize:");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                LogUtil.e("UVCService", "invalid serviceId");
                return;
            }
            // The new width, height and fps go only to the server found for this pair. Other
            // clients of the same device keep their own servers.
            cameraServer.resize(width, height, fps);
        }

        @Override
        public void connect(final int vid, final int pid) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#connect:");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                LogUtil.e("UVCService", "invalid serviceId");
                return;
            }

            cameraServer.connect();
        }

        @Override
        public void disconnect(final int vid, final int pid) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#disconnect:");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                LogUtil.e("UVCService", "invalid serviceId");
                return;
            }
            cameraServer.disconnect();
        }

        @Override
        public boolean isOpened(final int vid, final int pid) throws RemoteException
        {
            final CameraServer cameraServer = findServer(vid, pid);
            // false covers both a missing server and a camera that is not open, so callers cannot
            // tell the two apart.
            return cameraServer != null && cameraServer.isCameraOpened();
        }

        @Override
        public boolean isConnected(final int vid, final int pid) throws RemoteException
        {
            final CameraServer cameraServer = findServer(vid, pid);
            return cameraServer != null && cameraServer.isCameraConnected();
        }

        @Override
        public int getRenderDisplayId(final int vid, final int pid) throws RemoteException
        {
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                LogUtil.e("UVCService", "invalid serviceId");
                // A missing server gives -1 here, not the -401 that the int calls further down
                // use.
                return  -1;
            }

            return  cameraServer.getRenderDisplayId();
        }

        @Override
        public void setRenderSurface(final int vid, final int pid, final Surface surface)
                throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#setRenderSurface : surface=" + surface);
            // Surface calls return silently on a missing server, without even the log line the
            // calls above write.
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return;
            }
            cameraServer.setRenderSurface(surface);
        }

        @Override
        public void addSurface(final int vid, final int pid, final int id, final Surface surface,
                               final boolean isRecordable) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#addnSurface:id=" + id + ",surface=" + surface);
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return;
            }
            cameraServer.addSurface(id, surface, isRecordable);
        }

        @Override
        public void removeSurface(final int vid, final int pid, final int id) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#removeSurface:id=" + id);
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return;
            }
            cameraServer.removeSurface(id);
        }

        @Override
        public boolean isRecording(final int vid, final int pid) throws RemoteException
        {
            final CameraServer cameraServer = findServer(vid, pid);
            return cameraServer != null && cameraServer.isRecording();
        }

        @Override
        public void startRecording(final int vid, final int pid) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#startRecording:");
            final CameraServer cameraServer = findServer(vid, pid);
            // Start is skipped while already recording. stop, pause and reStart below do the
            // opposite and act only while isRecording() is true.
            if (cameraServer == null || cameraServer.isRecording())
            {
                return;
            }
            cameraServer.startRecording();
        }

        @Override
        public void stopRecording(final int vid, final int pid) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#stopRecording:");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null || !cameraServer.isRecording())
            {
                return;
            }
            cameraServer.stopRecording();
        }

        @Override
        public void pauseRecording(int vid, int pid) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#pauseRecording:");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null || !cameraServer.isRecording())
            {
                return;
            }
            cameraServer.pauseRecording();
        }

        @Override
        public void reStartRecording(int vid, int pid) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#reStartRecording:");
            final CameraServer cameraServer = findServer(vid, pid);
            // reStartRecording also needs isRecording() to be true, so it is passed on only while
            // the server reports a recording in progress.
            if (cameraServer == null || !cameraServer.isRecording())
            {
                return;
            }
            cameraServer.reStartRecording();
        }

        @Override
        public void captureStillImage(final int vid, final int pid, final String filePath)
                throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#captureStillImage:" + filePath);
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return;
            }
            cameraServer.captureStill(filePath);
        }

        @Override
        public void takePicture(int vid, int pid, final IUVCServicePictureCallback callback)
                throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#takePicture:" + callback);
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return;
            }
            // With no server, the picture callback is never handed on, so the client gets no reply
            // through it.
            cameraServer.takePicture(callback);
        }

        @Override
        public void setFrameCallback(final int vid, final int pid,
                                     final IUVCServiceOnFrameAvailable listener, final int pixelFormat)
                throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#setFrameCallback");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return;
            }

            // The listener and pixel format are passed together, so the frame callback always
            // arrives with the format the caller asked for.
            cameraServer.setOnFrameCallback(listener, pixelFormat);
        }

        @Override
        public void setRecordStatusCallback(final int vid, final int pid,
                                            final IUVCServiceRecordCallback callback)
                throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#setRecordStatusCallback");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return;
            }

            // Record status callbacks are registered per server, unlike the audio callback, which
            // also has the binder-wide slot.
            cameraServer.registerRecordCallback(callback);
        }

        @Override
        public Size getPreviewSize(int vid, int pid)
        {
            LogUtil.i("UVCService", "mBasicBinder#getPreviewSize");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                // Object getters return null when no server is found, so callers must null-check
                // the result before use.
                return null;
            }

            return cameraServer.getPreviewSize();
        }

        @Override
        public List<Size> getSupportedPreviewSizeList(int vid, int pid)
        {
            LogUtil.i("UVCService", "mBasicBinder#getSupportedPreviewSizeList");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return null;
            }

            return cameraServer.getSupportedPreviewSizeList();
        }

        @Override
        public CameraCapability getCameraCapability(int vid, int pid) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#getCameraCapability");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return null;
            }

            return cameraServer.getCameraCapability();
        }

        @Override
        public int setAutoExposure(final int vid, final int pid, final CameraAeData data) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#setAutoExposure");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                // For every int-returning call from here down, -401 means no server for the pair.
                // Any other value comes from the CameraServer.
                return -401;
            }

            return cameraServer.setAutoExposure(data);
        }

        @Override
        public CameraAeData getAutoExposure(final int vid, final int pid) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#getAutoExposure");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return null;
            }

            return cameraServer.getAutoExposure();
        }

        @Override
        public int setConfigCaf(final int vid, final int pid, final CameraAfData data) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#setConfigCaf");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return -401;
            }

            return cameraServer.setConfigCaf(data);
        }

        @Override
        public int startSaf(final int vid, final int pid, final CameraAfData data) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#startSaf");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return -401;
            }

            return cameraServer.startSaf(data);
        }

        @Override
        public int startCaf(int vid, int pid) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#getAutoExposure");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return -401;
            }

            return cameraServer.startCaf();
        }

        @Override
        public int stopCaf(int vid, int pid) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#getAutoExposure");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return -401;
            }

            return cameraServer.stopCaf();
        }

        @Override
        public int stopAf(int vid, int pid) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#getAutoExposure");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return -401;
            }

            return cameraServer.stopAf();
        }

        @Override
        public int getAntibanding(int vid, int pid) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#getAntibanding");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return -401;
            }

            // getAntibanding reports a missing server as -401 in the same int channel as the
            // value, so -401 cannot also be read as a real setting.
            return cameraServer.getAntibanding();
        }

        @Override
        public int setAntibanding(final int vid, final int pid, final int value) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#setAntibanding");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return -401;
            }

            return cameraServer.setAntibanding(value);
        }

        @Override
        public CameraRoi getRoi(final int vid, final int pid) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#getRoi");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return null;
            }

            return cameraServer.getRoi();
        }

        @Override
        public int setRoi(final int vid, final int pid, final CameraRoi roi) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#setRoi");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return -401;
            }

            return cameraServer.setRoi(roi);
        }

        @Override
        public int getAe(final int vid, final int pid) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#getAe");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return -401;
            }

            // Like the other int getters, a real value of -401 would look the same as a missing
            // server.
            return cameraServer.getAe();
        }

        @Override
        public int setAe(final int vid, final int pid, final int value) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#setAe");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return -401;
            }

            return cameraServer.setAe(value);
        }

        @Override
        public int getAeLock(int vid, int pid) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#getAutoExposure");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return -401;
            }

            return cameraServer.getAeLock();
        }

        @Override
        public int setAeLock(final int vid, final int pid, final int value) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#getAutoExposure");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return -401;
            }

            return cameraServer.setAeLock(value);
        }

        @Override
        public int getAfLock(final int vid, final int pid) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#getAfLock");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return -401;
            }

            return cameraServer.getAfLock();
        }

        @Override
        public int setAfLock(final int vid, final int pid, final int value) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#setAfLock");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return -401;
            }

            return cameraServer.setAfLock(value);
        }

        @Override
        public int getEvBias(final int vid, final int pid) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#getEvBias");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return -401;
            }

            return cameraServer.getEvBias();
        }

        @Override
        public int setEvBias(final int vid, final int pid, final int value) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#setEvBias");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return -401;
            }

            return cameraServer.setEvBias(value);
        }

        @Override
        public int setEc(final int vid, final int pid, final int value) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#setEc");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return -401;
            }

            return cameraServer.setEc(value);
        }

        @Override
        public int getEc(final int vid, final int pid) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#getEc");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return -401;
            }

            return cameraServer.getEc();
        }

        @Override
        public int setFov(final int vid, final int pid, final int value) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#setFov");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return -401;
            }

            return cameraServer.setFov(value);
        }

        @Override
        public int setVideoPath(final int vid, final int pid, final String videoPath) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#setVideoPath");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return -401;
            }

            // The path goes only to the server for this pair. Other clients of the same device
            // keep their own video path.
            return cameraServer.setVideoPath(videoPath);
        }

        @Override
        public int setRecordParameter(final int vid, final int pid, final RecordParameter parameter)
                throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#setRecordParameter");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return -401;
            }

            return cameraServer.setRecordParameter(parameter);
        }

        @Override
        public RecordParameter getRecordParameter(final int vid, final int pid) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#getRecordParameter");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                // With no server, the caller gets null, not a default RecordParameter.
                return null;
            }

            return cameraServer.getRecordParameter();
        }

        @Override
        public CameraExif getExif(final int vid, final int pid) throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#getExif");
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return null;
            }

            return cameraServer.getExif();
        }

        @Override
        public void captureScreen(final int vid, final int pid, final String savePath) throws RemoteException
        {
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return;
            }
            // There is no log line here, so a missing server leaves no trace.
            cameraServer.captureScreen(savePath);
        }

        @Override
        public void setPreviewDisplay(final int vid, final int pid, final Surface surface)
                throws RemoteException
        {
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return;
            }
            cameraServer.setPreivewDisplay(surface);
        }

        @Override
        public boolean setAutoFocusCallback(final int vid, final int pid,
                                            final IUVCServicesAutoFocusCallback onAutoFocusListener)
                throws RemoteException
        {
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                // false means either no server was found, or the server's own registration result
                // was false.
                return false;
            }
            final boolean result = cameraServer.setOnAutoFocusListener(onAutoFocusListener);
            LogUtil.e("UVCService", "setAutoFocusCallback:" + result);
            return result;
        }

        @Override
        public void setRecordAudioCallback(final int vid, final int pid,
                                            final IUVCServiceRecordAudioCallback callback)
            throws RemoteException
        {
            LogUtil.i("UVCService", "mBasicBinder#setRecordStatusCallback");
            // Stored before the lookup, so it is kept even when no server matches the pair. A
            // later release() of any key will unregister it from the server it releases.
            mRecordAudioCallback = callback;
            final CameraServer cameraServer = findServer(vid, pid);
            if (cameraServer == null)
            {
                return;
            }

            cameraServer.registerRecordAudioCallback(callback);
        }
    };

    /**
     * Ties one client's callback binder to the device key and client key it opened, so that
     * client's death releases exactly that entry and no other.
     */
    private static class ClientDeathRecipient implements IBinder.DeathRecipient
    {
        private int    deviceKey;
        private int    serviceId;
        private IUVCServiceCallback      callback;
        private IUVCService.Stub         binderStub;

        public ClientDeathRecipient(final int deviceKey, final int serviceId,
                                    final IUVCServiceCallback callback,
                                    final IUVCService.Stub binderStub)
        {
            this.deviceKey = deviceKey;
            this.serviceId = serviceId;
            this.callback = callback;
            this.binderStub = binderStub;
        }

        @Override
        public void binderDied()
        {
            // It unlinks itself first, then calls release through the stub; each step has its own
            // try, so a failure in one still lets the other run. By then the callback binder is
            // dead, so release() makes no second unlink but still removes this recipient from
            // deathRecipients.
            LogUtil.e("UVCService", "camera client binderDied");
            if (callback != null)
            {
                try
                {
                    callback.asBinder().unlinkToDeath(this, 0);
                }
                catch (Exception e)
                {
                    LogUtil.w("UVCService", e);
                }
            }
            if (binderStub != null)
            {
                try
                {
                    binderStub.release(deviceKey, serviceId);
                }
                catch (Exception e)
                {
                    LogUtil.w("UVCService", e);
                }
            }
        }
    }
}
