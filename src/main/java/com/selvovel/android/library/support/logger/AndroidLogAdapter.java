package com.selvovel.android.library.support.logger;

import com.orhanobut.logger.FormatStrategy;

/**
 * Prints log entries to logcat (orhanobut's AndroidLogAdapter, relocated).
 */
public class AndroidLogAdapter extends com.orhanobut.logger.AndroidLogAdapter {
    public AndroidLogAdapter(FormatStrategy formatStrategy) {
        super(formatStrategy);
    }
}
