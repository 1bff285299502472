package com.selbelia.crm.pay.utils;

import java.io.File;

/**
 * Receives download start, byte progress, the finished file, or failure with a cancel flag.
 */
public interface IDownloadCallback {

    void onStart();

    void progress(long progress, long total);

    void onDownloadSuccess(File file);

    void onDownloadFail(boolean isCancel);
}
