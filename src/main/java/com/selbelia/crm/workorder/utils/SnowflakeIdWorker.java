package com.selbelia.crm.workorder.utils;

/**
 * Unique 64-bit ids, time ordered: milliseconds since 2020-01-01 (41 bits), worker 0 (10 bits)
 * and a sequence within the millisecond (12 bits).
 */
public class SnowflakeIdWorker {
    private static final long EPOCH = 1577836800000L;
    private static final long SEQUENCE_MASK = (1L << 12) - 1;
    private static final SnowflakeIdWorker INSTANCE = new SnowflakeIdWorker();

    private long lastTimestamp = -1L;
    private long sequence;

    public static SnowflakeIdWorker getInstance() {
        return INSTANCE;
    }

    public synchronized long nextId() {
        long timestamp = System.currentTimeMillis();
        if (timestamp < lastTimestamp) {
            timestamp = lastTimestamp;
        }
        if (timestamp == lastTimestamp) {
            sequence = (sequence + 1) & SEQUENCE_MASK;
            if (sequence == 0) {
                timestamp = lastTimestamp + 1;
            }
        } else {
            sequence = 0;
        }
        lastTimestamp = timestamp;
        return ((timestamp - EPOCH) << 22) | sequence;
    }
}
