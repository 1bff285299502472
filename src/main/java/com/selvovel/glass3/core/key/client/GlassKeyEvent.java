/*
 * Wraps one key-service session, named by the id the service returned on open, and delivers remote
 * key callbacks on the main thread. Each client listener passed to registerKeyEventLister is
 * paired with one IKeyEventListener stub in a concurrent map, so the same stub is sent again on a
 * repeat registration and is looked up again to unregister. The three gesture setters register an
 * internal KeyEventDispatcher once, which routes key codes to whichever ClickCallbacks slot is
 * set. release unregisters that dispatcher, clears the map, releases the session on the service
 * and zeroes the id.
 */
package com.selvovel.glass3.core.key.client;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.selvovel.glass3.core.key.IKeyEventListener;
import com.selvovel.glass3.core.key.IKeyServiceAIDL;
import com.selvovel.android.library.common.utils.LogUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class GlassKeyEvent implements IGlassKeyEvent {
    private final static String TAG = GlassKeyEvent.class.getSimpleName();
    private int serviceId;
    private KeyEventDispatcher keyListener;
    /**
     * Set once the dispatcher has been handed to the service; it keeps the setters from
     * registering it again and tells release whether there is anything to unregister.
     */
    private boolean registered;
    private IKeyServiceAIDL aidlService;
    /**
     * The service only knows the stub, so the stub stored here is the handle needed to unregister
     * a listener later.
     */
    private ConcurrentMap<KeyEventListener, ListenerEntry> listenerMap;
    private ClickCallbacks callbacks;
    private Handler handler;

    public GlassKeyEvent(int serviceId, IKeyServiceAIDL service) {
        this.listenerMap = new ConcurrentHashMap<>();
        this.handler = new Handler(Looper.getMainLooper());
        this.serviceId = serviceId;
        this.aidlService = service;
        this.keyListener = new KeyEventDispatcher(this);
    }

    @Override
    public int getServiceId() {
        return serviceId;
    }

    /**
     * Created on first use; release sets the field to null, so the next setter starts from a
     * holder with no listeners.
     */
    private ClickCallbacks getCallbacks() {
        if (callbacks != null) {
            return callbacks;
        }
        return callbacks = new ClickCallbacks();
    }

    @Override
    public void setOnGlxssFnClickListener(OnGlxssClickListener l) {
        //自动注册监听事件
        ensureListening();
        this.getCallbacks().clickListener = l;
    }

    @Override
    public void setOnGlxssFnLongClickListener(OnGlxssLongClickListener l) {
        //自动注册监听事件
        ensureListening();
        this.getCallbacks().longClickListener = l;
    }

    @Override
    public void setOnGlxssFnDoubleClickListener(OnGlxssDoubleClickListener l) {
        //自动注册监听事件
        ensureListening();
        this.getCallbacks().doubleClickListener = l;
    }

    /**
     * 保证有一个监听事件，在释放之前只有一个监听事件
     */
    private void ensureListening() {
        // With no live binder nothing is registered and registered stays false, so a later setter
        // tries again.
        if (aidlService == null || !aidlService.asBinder().isBinderAlive()) {
            return;
        }

        if (this.keyListener != null) {
            if (!registered) {
                // The flag is set before the remote call, so registration is attempted at most
                // once per release cycle, whatever the call returns.
                registered = true;
                registerKeyEventLister(keyListener);
            }
        }
    }


    @Override
    public boolean registerKeyEventLister(KeyEventListener listener) {
        // 判断服务是否存在
        if (aidlService == null || !aidlService.asBinder().isBinderAlive()) {
            return false;
        }
        try {
            IKeyEventListener.Stub stub;
            if (!listenerMap.containsKey(listener)) {
                stub = new IKeyEventListener.Stub() {
                    @Override
                    public void onKeyChanged(int code, final int value) throws RemoteException {
                        //service中基于binder线程池创建AIDL客户端回调，因此这里需要进行线程转换
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onKeyChanged(code, value);
                                }
                            }
                        });
                    }
                };
                // The entry is stored before the remote call, so it stays even when registration
                // returns false or throws, and a later call reuses this stub.
                listenerMap.put(listener, new ListenerEntry(stub));
            } else {
                stub = listenerMap.get(listener).stub;
            }
            return aidlService.registerKeyEventLister(serviceId, stub);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;

    }

    @Override
    public boolean unregisterKeyEventListener(KeyEventListener listener) {
        // 判断服务是否存在
        if (aidlService == null || !aidlService.asBinder().isBinderAlive()) {
            LogUtil.w(TAG, "unregister listener parameters is null");
            return false;
        }
        try {
            if (listenerMap.containsKey(listener)) {
                // The entry leaves the map before the remote call; a listener that was never
                // registered returns false without contacting the service.
                IKeyEventListener.Stub stub = listenerMap.remove(listener).stub;
                return aidlService.unregisterKeyEventListener(serviceId, stub);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;

    }

    private static class ListenerEntry {
        ListenerEntry(IKeyEventListener.Stub s) {
            stub = s;
        }

        IKeyEventListener.Stub stub;
    }

    private class KeyEventDispatcher implements KeyEventListener {
        private GlassKeyEvent outer;

        KeyEventDispatcher(GlassKeyEvent outer) {
            this.outer = outer;
        }

        /**
         * This dispatcher is itself registered through a stub whose callback already posts to the
         * main handler, so the switch below runs one main-looper turn after that.
         */
        @Override
        public void onKeyChanged(final int code, final int value) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Code 0x02 goes to the click listener, 0x03 to double-click and 0x04 to
                    // long-click, each receiving value unchanged; any other code is dropped.
                    switch (code) {
                        case 0x02:
                            if (outer.getCallbacks().clickListener != null) {
                                getCallbacks().clickListener.onClick(value);
                            }
                            break;
                        case 0x03:
                            if (outer.getCallbacks().doubleClickListener != null) {
                                getCallbacks().doubleClickListener.onDoubleClick(value);
                            }
                            break;
                        case 0x04:
                            if (outer.getCallbacks().longClickListener != null) {
                                getCallbacks().longClickListener.onLongClick(value);
                            }
                            break;
                        default:
                            break;

                    }
                }
            });
        }

    }

    @Override
    public void release() {
        //注销按键单机事件监听
        if (registered) {
            // This must come before the map is cleared below, because unregistering looks up the
            // dispatcher's stub in listenerMap and would otherwise return false without telling
            // the service.
            unregisterKeyEventListener(keyListener);
            callbacks = null;
            registered = false;
        }
        if (listenerMap != null) {
            listenerMap.clear();
        }

        if (aidlService != null && aidlService.asBinder().isBinderAlive()) {
            try {
                aidlService.release(serviceId);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "release:", e);
            }
        }
        // KeyEventClient treats a cached session whose id is 0 as released and opens a new one for
        // that device.
        serviceId = 0;
    }

    static class ClickCallbacks {
        OnGlxssClickListener clickListener;
        OnGlxssLongClickListener longClickListener;
        OnGlxssDoubleClickListener doubleClickListener;
    }
}
