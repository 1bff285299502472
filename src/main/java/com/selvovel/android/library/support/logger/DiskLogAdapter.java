package com.selvovel.android.library.support.logger;

import com.orhanobut.logger.FormatStrategy;

/**
 * Saves log entries to a file (orhanobut's DiskLogAdapter, relocated).
 */
public class DiskLogAdapter extends com.orhanobut.logger.DiskLogAdapter {
    public DiskLogAdapter(FormatStrategy formatStrategy) {
        super(formatStrategy);
    }
}
