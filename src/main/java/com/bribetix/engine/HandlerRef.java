/*
 * Pairs a type code and an extra payload with a weakly held Handler, so holding this object does
 * not keep the Handler alive.
 */
package com.bribetix.engine;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class HandlerRef {
    Object extra;
    WeakReference<Handler> handlerRef;
    int type;

    public Handler getHandler() {
        return handlerRef == null ? null : handlerRef.get();
    }

    public int getType() {
        return type;
    }

    public Object getExtra() {
        return extra;
    }
}
