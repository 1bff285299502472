/*
 * Turns the asynchronous OData store open into a blocking call, with one listener kept per named
 * connection. The store reports back through storeOpened or storeOpenError, which record the store
 * or the error and release a one-shot latch. The caller takes a listener from getInstance and
 * starts the open with it. It then calls waitForCompletion and reads getStore or getError.
 * releaseStore and closeOnlineStore end the listener's use of the store.
 */
package org.xk.framework.listener;

import com.sap.smp.client.odata.exception.ODataContractViolationException;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.online.OnlineODataStore;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.xk.framework.core.ConnectionDomain;
import org.xk.framework.core.ConnectionsConfiguration;
import org.xk.framework.util.Assert;

public class MultipleOpenListner implements OnlineODataStore.OpenListener {

    Exception error;
    OnlineODataStore store;
    /**
     * The latch has a count of one, so the first callback releases it and any later wait returns
     * at once.
     */
    private final CountDownLatch latch = new CountDownLatch(1);

    /**
     * Returns the listener stored on the named connection, creating it on first use; later calls
     * share that instance until its open has ended without a store (failed, or the store
     * released), when a new one takes its place for the next open.
     */
    public static MultipleOpenListner getInstance(String connName) {
        // Fails when the name has no entry in connectionMap, so the lookup below always finds a
        // domain.
        Assert.notNull(ConnectionsConfiguration.connectionMap.get(connName), "can not find back-end connection with name: "
                + connName);
        ConnectionDomain connectionDomain = ConnectionsConfiguration.connectionMap.get(connName);
        MultipleOpenListner listner = null;
        if (connectionDomain.getOpenListener() == null
                || connectionDomain.getOpenListener().latch.getCount() == 0 && connectionDomain.getOpenListener().getStore() == null) {
            connectionDomain.setOpenListener(new MultipleOpenListner());
            listner = connectionDomain.getOpenListener();
        } else {
            listner = connectionDomain.getOpenListener();
        }
        return listner;
    }

    @Override
    public void storeOpened(OnlineODataStore store) {
        this.store = store;
        latch.countDown();
    }

    @Override
    public void storeOpenError(ODataException e) {
        this.error = e;
        latch.countDown();
    }

    /**
     * True once either callback has recorded a non-null result.
     */
    public synchronized boolean finished() {
        return store != null || error != null;
    }

    public synchronized Exception getError() {
        return error;
    }

    public synchronized OnlineODataStore getStore() {
        return store;
    }

    /**
     * Clearing the store after the latch has run lets the next getInstance call put a new listener
     * in place.
     */
    public void releaseStore() {
        this.store = null;
    }

    public void waitForCompletion() {
        try {
            // await returns false when 30 seconds pass without a callback.
            boolean success = latch.await(30, TimeUnit.SECONDS);
            if (!success) {
                throw new IllegalStateException("Open listener was not called within 30 seconds");
            }
            // Catches a released latch that holds neither a store nor an error, such as a null
            // store passed in or a store already released.
            if (!finished()) {
                throw new IllegalStateException("Open listener is not in finished state after having completed successfully");
            }

        } catch (InterruptedException e) {
            throw new IllegalStateException("Open Listener waiting for result was interrupted");
        }
    }

    /**
     * 这里关闭的是连接, 下次使用使用本地缓存的内容需要重新打开
     */
    public void closeOnlineStore() {
        // Returns when no open succeeded or the store was released.
        if (this.store == null) {
            return;
        }
        try {
            if (this.store.isOpen()) {
                this.store.close();
            }
            // The cache is closed on its own, apart from the connection. The store field is kept,
            // so getInstance keeps returning this listener.
            if (this.store.isOpenCache()) {
                this.store.closeCache();
            }
        } catch (ODataContractViolationException e) {
            // A contract violation is only printed and is not passed to the caller.
            e.printStackTrace();
        }
    }

}
