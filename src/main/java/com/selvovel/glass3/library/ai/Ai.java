/*
 * Wraps one native AI engine from the "ai" library behind a long handle, and each handle-based
 * method returns an error code or an empty string once that handle is zero. After
 * registerCallbackForService, result frames arrive from a command proxy and are queued on a
 * one-thread executor. FrameDispatchTask then routes each frame to the callback stored under an
 * instanceId_resultId key. The resultEnabled flag, guarded by stateLock, gates that dispatch;
 * destroy clears it, stops the executor, frees the handle and unsubscribes.
 */
package com.selvovel.glass3.library.ai;

import android.text.TextUtils;

import com.selvovel.glass3.library.ResultCode;
import com.selvovel.glass3.library.ai.callbacks.IOnAiResultCallback;
import com.selvovel.glass3.library.proxy.CommandProxy;
import com.selvovel.glass3.library.proxy.CommandProxyManager;
import com.selvovel.glass3.library.proxy.IOnResultCallback;
import com.selvovel.android.library.common.utils.LogUtil;

import java.util.AbstractMap;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class Ai {

    static {
        System.loadLibrary("ai");
    }
    private static final String TAG = "Ai";
    /**
     * Zero means no engine: either creation returned zero or destroy has freed it, and every
     * method that passes the handle checks it first.
     */
    private long nativeHandle;
    private int proxyId;
    private int serviceType;
    /**
     * Kept in 0 to 255 by the mask (300 is stored as 44) to match the unsigned instance byte read
     * from frames; nativeCreate still receives the unmasked argument.
     */
    private int instanceId;
    private CommandProxy commandProxy;
    private StringBuilder keyBuilder = new StringBuilder();
    /**
     * Keys look like "3_7" for instance 3 and result 7; every FrameDispatchTask shares this map,
     * so changes reach tasks already queued.
     */
    private final ConcurrentHashMap<String, IOnAiResultCallback> callbacks =
            new ConcurrentHashMap<>();

    /**
     * One worker and an unbounded queue, so frames are dispatched one at a time in arrival order;
     * destroy sets this to null.
     */
    private ThreadPoolExecutor executor;
    private boolean resultEnabled = false;
    private ReentrantLock stateLock = new ReentrantLock();

    protected Ai(int proxyId, int instanceId) {
        this.proxyId = proxyId;
        this.instanceId = instanceId & 0xff;
        this.nativeHandle = nativeCreate(instanceId);

        executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable,
                        String.format("Ai-%d-%d", Ai.this.instanceId, threadNumber.getAndIncrement()));
            }
        });
        // Lets the single worker exit after 60 idle seconds; execute starts a new one when the
        // next frame arrives.
        executor.allowCoreThreadTimeOut(true);

    }

    /**
     * serviceType is stored even when the handle is zero, and the method then returns without
     * subscribing. Dispatch is enabled only after the subscription, so frames delivered before the
     * flag is set are dropped.
     */
    public void registerCallbackForService(int serviceType) {
        this.serviceType = serviceType;
        if (nativeHandle == 0) {
            return;
        }
        commandProxy = CommandProxyManager.getInstance().getCommandProxy(proxyId);
        commandProxy.registerResultCallback(this.serviceType, resultCallback);
        stateLock.lock();
        resultEnabled = true;
        stateLock.unlock();
    }

    /**
     * Clears the flag before unsubscribing, so a frame delivered during removal is dropped; the
     * executor and handle stay, so the object can subscribe again.
     */
    public void unRegisterCallback() {
        stateLock.lock();
        resultEnabled = false;
        stateLock.unlock();
        if (null != commandProxy) {
            commandProxy.unRegisterResultCallback(serviceType, resultCallback);
            commandProxy = null;
        }
    }

    /**
     * Dispatch is disabled before the executor is stopped and the native engine freed. Each step
     * is guarded, so a second call only clears the flag again.
     */
    public synchronized void destroy() {
        stateLock.lock();
        resultEnabled = false;
        stateLock.unlock();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        if (nativeHandle != 0) {
            nativeDestroy(nativeHandle);
            nativeHandle = 0;
        }
        if (null != commandProxy) {
            commandProxy.unRegisterResultCallback(serviceType, resultCallback);
            commandProxy = null;
        }
    }

    /**
     * A null buffer throws NullPointerException here when the handle is set, because its length is
     * read first.
     */
    public int loadModel(byte[] modelBuffer) {
        if (nativeHandle != 0) {
            return nativeLoadModel(nativeHandle, modelBuffer, modelBuffer.length);
        } else {
            return ResultCode.AI_ERROR_NOT_CREATED;
        }
    }

    public int start(int serviceId) {
        if (nativeHandle != 0) {
            return nativeStart(nativeHandle);
        } else {
            return ResultCode.AI_ERROR_NOT_CREATED;
        }
    }

    public int stop(int serviceId) {
        if (nativeHandle != 0) {
            return nativeStop(nativeHandle);
        } else {
            return ResultCode.AI_ERROR_NOT_CREATED;
        }
    }

    /**
     * As with loadModel, a null frame throws NullPointerException when the handle is set.
     */
    public int detectFromFrame(byte[] frame) {
        if (nativeHandle != 0) {
            return nativeDetectFromFrame(nativeHandle, frame, frame.length);
        } else {
            return ResultCode.AI_ERROR_NOT_CREATED;
        }
    }

    /**
     * Called by the command proxy for each frame of the subscribed service. Holding stateLock
     * makes the flag check and the queueing one step with respect to unRegisterCallback and
     * destroy. Exceptions are logged and not passed back.
     */
    private final IOnResultCallback resultCallback = new IOnResultCallback() {
        @Override
        public void onFrameAvailable(byte[] frame) {
            try {
                stateLock.lock();
                if (resultEnabled) {
                    if (executor != null && !executor.isShutdown()) {
                        executor.execute(new FrameDispatchTask(serviceType, frame, callbacks));
                    }
                }
                stateLock.unlock();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, e);
            }
        }
    };

    /**
     * Registering again with the same resultId replaces the earlier callback.
     */
    public void registerResultCallback(int resultId, IOnAiResultCallback callback) {
        keyBuilder.setLength(0);
        callbacks.put(keyBuilder.append(instanceId).append("_").append(resultId).toString(),
                callback);
    }

    public void removeCallback(int resultId) {
        keyBuilder.setLength(0);
        callbacks.remove(keyBuilder.append(instanceId).append("_").append(resultId).toString());
    }

    /**
     * The native side reports through a callback, so a one-slot queue hands the value back, and a
     * null or empty result becomes "". The wait is capped at 300 ms; a timeout returns null and an
     * interrupt returns "".
     */
    public String getOsResource() {
        if (nativeHandle != 0) {
            final ArrayBlockingQueue<String> resultQueue = new ArrayBlockingQueue<>(1);
            nativeGetOsResource(nativeHandle, new IOnOsResourceCallback() {
                @Override
                public void onOsResourceAvailable(String result) {
                    if (TextUtils.isEmpty(result)) {
                        resultQueue.add("");
                    } else {
                        resultQueue.add(result);
                    }
                }
            });
            try {
                return resultQueue.poll(300, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return "";
            }
        } else {
            return "";
        }
    }

    public int sendExtras(String extras) {
        if (nativeHandle != 0) {
            return nativeSendExtras(nativeHandle, extras);
        } else {
            return ResultCode.AI_ERROR_NOT_CREATED;
        }
    }

    /**
     * Needs no handle, so it works before creation succeeds and after destroy.
     */
    public int resultCodeMapping(int code) {
        return nativeResultCodeMapping(code);
    }

    /**
     * These state calls report a zero handle as AI_INIT_ERROR rather than AI_ERROR_NOT_CREATED.
     */
    public int setResume() {
        if (nativeHandle != 0) {
            return nativeResume(nativeHandle);
        } else {
            return ResultCode.AI_INIT_ERROR;
        }
    }

    public int setPause() {
        if (nativeHandle != 0) {
            return nativePause(nativeHandle);
        } else {
            return ResultCode.AI_INIT_ERROR;
        }
    }

    public int setReDetect() {
        if (nativeHandle != 0) {
            return nativeReDetect(nativeHandle);
        } else {
            return ResultCode.AI_INIT_ERROR;
        }
    }

    public int setIdentificationStatus(boolean ret) {
        if (nativeHandle != 0) {
            return nativeIdentificationStatus(nativeHandle, ret);
        } else {
            return ResultCode.AI_INIT_ERROR;
        }
    }

    /**
     * Static, so a queued task holds the callback map but not the Ai object. Byte 0 is read as the
     * service type, byte 1 as the instance id and byte 2 as the result id.
     */
    private static class FrameDispatchTask implements Runnable {
        byte[] frame = null;
        private int serviceType;
        private ConcurrentHashMap<String, IOnAiResultCallback> callbacks;
        private StringBuilder keyBuilder = new StringBuilder();

        public FrameDispatchTask(int serviceType, byte[] frame,
                                 ConcurrentHashMap<String, IOnAiResultCallback> callbacks) {
            this.frame = frame;
            this.serviceType = serviceType;
            this.callbacks = callbacks;
        }

        @Override
        public void run() {
            if (this.frame == null) return;
            // Drops frames tagged for another service type, logging both values.
            if (frame[0] != serviceType) {
                LogUtil.e(TAG,
                        String.format("Dispatcher error!!!ServiceType should be %d,but it is %d",
                                serviceType, frame[0]));
                return;
            }

            if (frame.length < 3) {
                LogUtil.e(TAG, "Ai wrong data!!!");
                return;
            }
            Set<String> set = ((AbstractMap<String, IOnAiResultCallback>) callbacks).keySet();
            keyBuilder.setLength(0);
            // The instance byte is read unsigned and the result byte signed; for example, bytes 5,
            // 0xC8, 7 give "200_7", matching a registration with masked instanceId 200 and
            // resultId 7.
            String key = keyBuilder.append(frame[1] & 0xff).append("_").append(frame[2]).toString();
            if (!set.contains(key)) {
                LogUtil.i("Unknown service's result,so abandond. " + key);
                return;
            }
            IOnAiResultCallback callback = callbacks.get(key);
            // Checked again because removeCallback may delete the entry between the contains test
            // and this lookup.
            if (null != callback) {
                callback.onFrameAvailable(frame[1] & 0xff, frame[2], frame);
            }
        }
    }

    private static final native long nativeCreate(int instanceId);

    private static final native void nativeDestroy(long handle);

    private static final native int nativeLoadModel(long handle, byte[] modelBuffer, int length);

    private static final native int nativeStart(long handle);

    private static final native int nativeStop(long handle);

    private static final native int nativeDetectFromFrame(long handle, byte[] frame, int length);

    private static final native void nativeGetOsResource(long handle, IOnOsResourceCallback callback);

    private static final native int nativeSendExtras(long handle, String json);

    private static final native int nativeResultCodeMapping(int code);

    private static final native int nativeResume(long handle);

    private static final native int nativePause(long handle);

    private static final native int nativeReDetect(long handle);

    private static final native int nativeIdentificationStatus(long handle, boolean ret);
}
