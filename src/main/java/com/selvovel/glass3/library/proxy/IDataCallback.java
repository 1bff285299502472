package com.selvovel.glass3.library.proxy;

import java.nio.ByteBuffer;

/**
 * Receives the data the device sends on the command channel, by data type (called from native
 * code).
 */
interface IDataCallback {
    void updateData(int dataType, ByteBuffer data);
}
