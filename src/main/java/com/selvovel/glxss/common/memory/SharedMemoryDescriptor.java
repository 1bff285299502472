package com.selvovel.glxss.common.memory;

import java.nio.ByteBuffer;

/**
 * Hands a shared memory region from the service that writes it to the clients that read it (the
 * SDK's services run in the app's process).
 */
public class SharedMemoryDescriptor {
    final ByteBuffer memory;

    SharedMemoryDescriptor(ByteBuffer memory) {
        this.memory = memory;
    }
}
