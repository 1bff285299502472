/*
 * Connects Java callers to a native command library for a device reached by vendor and product id.
 * A successful init sets the initialized flag and creates a dispatcher that native code feeds with
 * data frames. The dispatcher copies each frame onto a three-thread pool and hands it to the
 * callbacks registered under the frame's key. Device and firmware info are cached after the first
 * successful fetch. Destroy stops the dispatcher, clears both caches and then tears down the
 * native side. Registrations made while no dispatcher exists are dropped, so callbacks must be
 * registered after a successful init.
 */
package com.selvovel.glass3.library.proxy;

import com.selvovel.glass3.library.boot.DeviceInfo;
import com.selvovel.glass3.library.boot.FirmwareInfo;
import com.selvovel.glass3.library.boot.IBootSnCallback;
import com.selvovel.glass3.library.boot.ISyncDeviceInfoCallback;
import com.selvovel.glass3.library.boot.ISyncFirmwareInfoCallback;
import com.selvovel.glxss.common.thread.threadpool.IExecutor;
import com.selvovel.glxss.common.thread.threadpool.ThreadExecutor;
import com.selvovel.glxss.common.thread.threadpool.ThreadPools;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.glxss.common.utils.MathUtils;
import com.selvovel.android.library.common.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android Java Proxy for Command protocol
 */
public class CommandProxy {

    private static final String LOG_TAG = CommandProxy.class.getSimpleName();

    static {
        // These libraries load once, when the class is initialized; if one cannot be loaded, class
        // loading fails with UnsatisfiedLinkError.
        System.loadLibrary("selvovel_usb100");
        System.loadLibrary("common");
        System.loadLibrary("data");
        System.loadLibrary("command-proxy");
    }

    /**
     * Set only when native init returns 0 and cleared by destroy; only enterBootloader, reStart
     * and the callback form of readSnCode check it.
     */
    private boolean initialized;

    private CallbackDispatcher dispatcher;
    private DeviceInfo deviceInfo;
    private FirmwareInfo firmwareInfo;

    protected CommandProxy() {
    }

    /**
     * An exception from the native call is logged and treated as failure, so the method returns
     * -1.
     */
    protected int commandProxyInit(int vid, int pid, int pkgVersion, int version1, int version2, String serialNumber) {
        int ret = -1;
        try {
            ret = nativeCommandProxyInit(vid, pid, pkgVersion, version1, version2, serialNumber);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e);
        }
        if (ret == 0) {
            if (dispatcher != null) {
                // The old dispatcher must stop before the new one is built: its stop detaches the
                // native data callback, and doing that after construction would detach the new
                // one. Stopping also shuts down its pool and clears its callbacks, so earlier
                // registrations must be made again.
                dispatcher.stopPolling();
                dispatcher = null;
            }
            dispatcher = new CallbackDispatcher();
            dispatcher.startPolling();
        }
        if (ret == 0) {
            this.initialized = true;
        }
        return ret;
    }

    /**
     * The dispatcher stops before native teardown, so no frames reach callbacks afterwards, and
     * clearing the caches makes the next sync calls query the device again.
     */
    public void commandProxyDestroy() {
        if (dispatcher != null) {
            dispatcher.stopPolling();
            dispatcher = null;
        }

        initialized = false;
        deviceInfo = null;
        firmwareInfo = null;
        nativeCommandProxyDestroy();
    }

    /**
     * Returns -1 without touching native code until init has succeeded.
     */
    public int enterBootloader() {
        if (!initialized) {
            return -1;
        }
        return nativeEnterBootloader();
    }

    public int reStart(int serviceType) {
        if (!initialized) {
            return -1;
        }
        return nativeRestart(serviceType);
    }

    /**
     * Silently does nothing before a successful init or after destroy, because no dispatcher
     * exists then.
     */
    public final void registerResultCallback(int dataType, IOnResultCallback callback) {
        if (dispatcher != null) {
            dispatcher.addCallback(dataType, callback);
        }
    }

    public void unRegisterResultCallback(int serviceDataType, IOnResultCallback newCallback) {
        if (dispatcher != null) {
            dispatcher.removeCallback(serviceDataType, newCallback);
        }
    }

    /**
     * Removes every key whose text starts with the decimal service type; for 1 that matches "1",
     * "12" and "1_5".
     */
    public void removeCallbacks(int serviceType) {
        if (dispatcher != null) {
            dispatcher.removeCallbacksForService(serviceType);
        }
    }

    public void removeCallback(int serviceType, IOnResultCallback callback) {
        if (dispatcher != null) {
            dispatcher.removeCallback(serviceType, callback);
        }
    }

    /**
     * The one-shot callback is registered under data type 7 before the native request, so a quick
     * reply cannot arrive with no listener. The return value is -1 when not initialized and the
     * native result otherwise.
     */
    public int readSnCode(final IBootSnCallback callback) {
        if (!initialized) {
            return -1;
        }
        if (dispatcher != null) {
            IOnResultCallback onSNCallback = new IOnResultCallback() {
                @Override
                public void onFrameAvailable(byte[] frame) {
                    // One-shot callback: unregister itself on the first frame
                    dispatcher.removeCallback(7, this);

                    // The frame holds the type byte at offset 0, a length field starting at offset
                    // 1 and the JSON payload from offset 5. A 20-byte frame therefore allows a
                    // length of at most 15.
                    if (frame.length < 5) {
                        LogUtil.e("Read sn error: frame too short");
                        // Every failure path still calls the callback with status 0 and null, so
                        // the caller gets exactly one answer.
                        callback.onSnCallback(0, null);
                        return;
                    }
                    int dataLength = MathUtils.bytesToIntLow(frame, 1);
                    if (dataLength < 0 || dataLength > frame.length - 5) {
                        LogUtil.e("Read sn error: invalid data length " + dataLength);
                        callback.onSnCallback(0, null);
                        return;
                    }
                    byte[] strBytes = new byte[dataLength];
                    System.arraycopy(frame, 5, strBytes, 0, strBytes.length);
                    // Decodes with the platform default charset.
                    String str = new String(strBytes);
                    try {
                        JSONObject object = new JSONObject(str);
                        if (object.has("BSN")) {
                            callback.onSnCallback(0, object.getString("BSN"));
                        } else {
                            callback.onSnCallback(0, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.e("Read sn error:" + e.toString());
                        callback.onSnCallback(0, null);
                    }
                }
            };
            dispatcher.addCallback(7, onSNCallback);
        }
        return nativeReadSnCode();
    }

    /**
     * Returns the BSN value when the JSON has one. Otherwise it returns the native string
     * unchanged, including on a parse error or an empty result. It does not check the initialized
     * flag.
     */
    public String readSnCode() {
        String result = nativeSyncReadSnCode();
        try {
            if (!StringUtil.isEmpty(result)) {
                JSONObject object = new JSONObject(result);
                if (object.has("BSN")) {
                    result = object.getString("BSN");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("Read sn error:" + e.toString());
        }
        return result;
    }

    public boolean isInit() {
        return initialized;
    }

    public int syncFirmwareInfo(ISyncFirmwareInfoCallback callback) {
        return nativeSyncFirmwareInfo(callback);
    }

    public byte[] syncSNInfo() {
        return nativeSyncSNInfo();
    }

    /**
     * The array must be non-null; its full length is passed as the size.
     */
    public int setSNInfo(byte[] data) {
        return nativeSetSNInfo(data, data.length);
    }

    /**
     * Once cached, the info is returned without a native call. If native returns 0, the result is
     * whatever the queue yields within the wait, which is null on timeout even if the callback
     * fires later. A nonzero return or an interrupt falls back to the field.
     */
    public DeviceInfo syncDeviceInfo() {
        if (deviceInfo != null) {
            return deviceInfo;
        }
        final ArrayBlockingQueue<DeviceInfo> queue = new ArrayBlockingQueue<DeviceInfo>(1);
        /*
         * Returns the cached DeviceInfo object once the callback delivers it,
         * waiting at most 200 ms
         */
        int ret = nativeSyncDeviceInfo(new ISyncDeviceInfoCallback() {
            @Override
            public void onDeviceInfoCallback(byte[] deviceInfoParam) {
                if (deviceInfoParam != null) {
                    deviceInfo = new DeviceInfo(deviceInfoParam);
                }

                // The queue holds one item, so clearing first lets a later callback replace an
                // earlier value instead of being dropped by offer.
                queue.clear();
                if (deviceInfo != null) {
                    queue.offer(deviceInfo);
                }
            }
        });
        if (ret == 0) {
            try {
                return queue.poll(200, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return deviceInfo;
    }

    /**
     * The string is sent as UTF-8 bytes together with their count.
     */
    public int setFactoryInfo(String paramsStr) {
        byte[] data = null;
        try {
            data = paramsStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return nativeSetFactoryInfo(data, data.length);
    }

    /**
     * Synchronized so concurrent callers share one fetch and its cache. Unlike syncDeviceInfo, it
     * returns null when native fails, on timeout or on interrupt.
     */
    public synchronized FirmwareInfo syncFirmwareInfo() {
        if (firmwareInfo != null) {
            return firmwareInfo;
        }
        final ArrayBlockingQueue<FirmwareInfo> queue = new ArrayBlockingQueue<FirmwareInfo>(1);
        /*
         * 返回一个存储的 FirmwareInfo对象,
         * 最多等待 200 毫秒
         */
        int ret = syncFirmwareInfo(new ISyncFirmwareInfoCallback() {
            @Override
            public void onFirmwareInfoCallback(int vid, String boardName, long version) {
                // The version is stored as a lowercase hex string without a prefix; for example,
                // 0x1020304 becomes "1020304".
                firmwareInfo = new FirmwareInfo(vid, boardName, Long.toHexString(version));
                queue.offer(firmwareInfo);
                LogUtil.i(LOG_TAG, "" + firmwareInfo);
            }
        });
        if (ret == 0) {
            try {
                return queue.poll(200, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A dispatcher which hands the frames received from native code to the registered callbacks.
     */
    private static class CallbackDispatcher {

        private static final String POOL_NAME = "a";

        private final Object lock = new Object();
        private final StringBuilder keyBuilder = new StringBuilder();
        /**
         * Keys are either the decimal data type, such as "7", or "first_second" built from two
         * frame bytes. The lists are plain ArrayLists, so every change and every copy happens
         * under lock.
         */
        private final Map<String, ArrayList<IOnResultCallback>> callbacksByKey =
                new ConcurrentHashMap<String, ArrayList<IOnResultCallback>>();

        private final IExecutor executor;

        /**
         * Volatile so pool threads see stopPolling at once and end their dispatch loops.
         */
        private volatile boolean polling;

        /**
         * Each frame is the data type's low byte followed by the buffer's remaining bytes, which
         * consumes the buffer. Type 7 with three bytes left becomes [7, b0, b1, b2]. Because each
         * frame becomes its own pool task on three threads, frames may reach callbacks out of
         * order.
         */
        private final IDataCallback dataCallback = new IDataCallback() {
            @Override
            public void updateData(int dataType, ByteBuffer data) {
                if (!polling)
                    return;
                if (executor != null) {
                    int len = data.remaining();
                    byte[] bytes = new byte[len + 1];
                    bytes[0] = (byte) dataType;
                    data.get(bytes, 1, len);
                    executor.execute(POOL_NAME, new FrameTask(CallbackDispatcher.this, bytes));
                }
            }
        };

        /**
         * The native callback is attached before the pool exists, but frames are dropped until
         * startPolling sets the flag.
         */
        public CallbackDispatcher() {
            nativeSetDataCallback(dataCallback);
            executor = ThreadPools.newFixedPool(3, POOL_NAME);
        }

        protected void startPolling() {
            LogUtil.w(POOL_NAME, "startPolling()");
            polling = true;
        }

        /**
         * The flag is cleared first so running tasks stop calling callbacks; then the pool is shut
         * down, the callbacks are cleared and the native callback is detached.
         */
        protected void stopPolling() {
            LogUtil.w(POOL_NAME, "stopPolling()");
            polling = false;
            if (executor != null && !executor.isShutdown()) {
                new ThreadExecutor.Exposed(executor).shutdown();
            }
            clearCallbacks();
            nativeSetDataCallback(null);
        }

        /**
         * Matching keys are gathered first and removed afterwards, all under the lock, so the map
         * is not changed while its keys are being walked.
         */
        protected void removeCallbacksForService(int serviceDataType) {
            Set<String> keySet = callbacksByKey.keySet();
            if (keySet.size() == 0) {
                return;
            }

            synchronized (lock) {
                ArrayList<String> removeList = new ArrayList<String>();
                for (String key : keySet) {
                    if (StringUtil.isEmpty(key)) {
                        continue;
                    }
                    if (key.startsWith(String.valueOf(serviceDataType))) {
                        removeList.add(key);
                    }
                }
                for (String key : removeList) {
                    callbacksByKey.remove(key);
                }
            }
        }


        /**
         * Looks only under the plain decimal key, so callbacks stored under "first_second" keys
         * are not reached. It removes the first equal entry and leaves an empty list in the map.
         */
        protected void removeCallback(int serviceDataType, IOnResultCallback callback) {
            final String tag = POOL_NAME;
            LogUtil.i(tag, "removeCallback(int serviceId, IOnResultCallback callback)");
            List<IOnResultCallback> callbacks = callbacksByKey.get(String.valueOf(serviceDataType));
            if (callbacks != null) {
                synchronized (lock) {
                    boolean ret = callbacks.remove(callback);
                    LogUtil.i(tag, "removeCallback(int serviceId, IOnResultCallback callback)  ret = " + ret);
                }
            }
        }

        protected void clearCallbacks() {
            synchronized (lock) {
                callbacksByKey.clear();
            }
        }

        private boolean isPolling() {
            return polling;
        }

        /**
         * Nulls are ignored. Adding the same callback twice stores it twice, and it is then called
         * twice for each frame.
         */
        protected void addCallback(int serviceDataType, IOnResultCallback callback) {
            if (callback == null) {
                return;
            }
            synchronized (lock) {
                final String key = String.valueOf(serviceDataType);
                ArrayList<IOnResultCallback> callbacks = callbacksByKey.get(key);
                if (callbacks == null) {
                    callbacks = new ArrayList<IOnResultCallback>();
                    callbacksByKey.put(key, callbacks);
                }
                callbacks.add(callback);
            }
        }

        private static class FrameTask implements Runnable {
            private StringBuilder keyBuilder = new StringBuilder();

            private byte[] frame;
            private CallbackDispatcher owner;

            public FrameTask(CallbackDispatcher dispatcher, byte[] bytes) {
                owner = dispatcher;
                frame = bytes;
            }

            @Override
            public void run() {
                // A frame with only the type byte carries no payload and is dropped.
                if (frame.length < 2) {
                    return;
                }
                Set<String> keySet = owner.callbacksByKey.keySet();
                // The type byte is read as signed, so 200 becomes "-56". If no such key exists,
                // the key is built from byte 1 read as unsigned and byte 2 read as signed; the
                // bytes 0x81 and 0x05 give "129_5".
                String key = String.valueOf(frame[0]);
                if (!keySet.contains(key)) {
                    // 命令的 type 不包含在回调的Key中
                    if (frame.length < 3) {
                        return;
                    }
                    keyBuilder.setLength(0);
                    key = keyBuilder.append(0xff & frame[1]).append("_").append(frame[2]).toString();
                }
                List<IOnResultCallback> callbacks = owner.callbacksByKey.get(key);
                if (callbacks != null) {
                    synchronized (owner.lock) {
                        // Copying under the lock lets callbacks, such as the one-shot SN callback,
                        // remove themselves while the loop runs.
                        callbacks = new ArrayList<IOnResultCallback>(callbacks);
                    }
                }
                if (callbacks == null || callbacks.size() == 0) {
                    return;
                }

                // 使用逆序的方式, 优先找到最新的设置
                for (int i = callbacks.size() - 1; i >= 0; i--) {
                    // Callbacks run newest first, and the loop stops as soon as polling is turned
                    // off.
                    if (owner.isPolling())
                        callbacks.get(i).onFrameAvailable(frame);
                    else
                        break;
                }
            }
        }

    }

    private static final native int nativeCommandProxyInit(int vid, int pid, int pkgVersion, int version1, int version2, String serialNumber);

    private static final native void nativeCommandProxyDestroy();

    private static final native int nativeEnterBootloader();

    private static final native int nativeRestart(int serviceId);

    private static final native int nativeSetFactoryInfo(byte[] data, int length);

    private static final native int nativeReadSnCode();

    private static final native String nativeSyncReadSnCode();

    private static final native int nativeSyncFirmwareInfo(ISyncFirmwareInfoCallback callback);

    private static final native byte[] nativeSyncSNInfo();

    private static final native int nativeSetSNInfo(byte[] data, int length);

    private static final native int nativeSyncDeviceInfo(ISyncDeviceInfoCallback callback);

    /**
     * Passing null detaches the callback, as stopPolling does.
     */
    private static final native int nativeSetDataCallback(IDataCallback dataCallback);
}
