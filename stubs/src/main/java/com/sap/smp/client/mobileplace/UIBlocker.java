/*
 * Stand-in for the SAP Mobile Place configuration library (com.sap.smp.client.mobileplace), which is
 * not published anywhere this build can fetch. Written from the calls of ConfigurationController and the
 * logon code.
 * Blocks a worker thread until the UI answers (unblock from the main thread).
 */
package com.sap.smp.client.mobileplace;

import java.util.concurrent.Semaphore;

public final class UIBlocker {
    private final Semaphore semaphore = new Semaphore(0);

    private UIBlocker() {
    }

    public static UIBlocker getInstance() {
        return new UIBlocker();
    }

    public void block() {
        semaphore.acquireUninterruptibly();
    }

    public void unblock() {
        semaphore.release();
    }
}
