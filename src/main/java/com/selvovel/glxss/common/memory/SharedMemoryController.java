package com.selvovel.glxss.common.memory;

import android.content.Context;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A memory region shared between a service and its clients: the camera service creates one per
 * frame, picture or audio stream and writes into it; a client opens it from its descriptor and
 * reads.
 */
public class SharedMemoryController {
    private final ByteBuffer memory;
    private boolean closed;

    public SharedMemoryController(Context context, String name, int length) {
        this(ByteBuffer.allocateDirect(length));
    }

    private SharedMemoryController(ByteBuffer memory) {
        this.memory = memory;
    }

    public static SharedMemoryController openShareMemory(Context context, SharedMemoryDescriptor descriptor) {
        return new SharedMemoryController(descriptor.memory);
    }

    public SharedMemoryDescriptor getSharedMemoryDescriptor() {
        return new SharedMemoryDescriptor(memory);
    }

    public int getSharedMemoryFileLength() {
        return memory.capacity();
    }

    public void write(byte[] buffer, int srcOffset, int destOffset, int count) throws IOException {
        if (closed) {
            throw new IOException("shared memory closed");
        }
        ByteBuffer target = memory.duplicate();
        target.position(destOffset);
        target.put(buffer, srcOffset, count);
    }

    public int read(byte[] buffer, int srcOffset, int destOffset, int count) throws IOException {
        if (closed) {
            throw new IOException("shared memory closed");
        }
        ByteBuffer source = memory.duplicate();
        source.position(srcOffset);
        source.get(buffer, destOffset, count);
        return count;
    }

    public void close() {
        closed = true;
    }
}
