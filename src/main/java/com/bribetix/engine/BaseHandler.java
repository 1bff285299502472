package com.bribetix.engine;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler base for the engine's command handlers, bound to the looper they are given.
 */
public abstract class BaseHandler extends Handler {

    protected BaseHandler(Looper looper) {
        super(looper);
    }
}
