/*
 * Stand-in for SAP's end-to-end trace library (com.sap.smd.e2e.trace): tells whether a business
 * transaction is being traced and gives its XML.
 */
package com.sap.smd.e2e.trace.bustrans;

import com.sap.smd.e2e.trace.bustrans.impl.TraceController;

import java.nio.charset.Charset;

public final class BusTransXmlWriter {
    private static final BusTransXmlWriter INSTANCE = new BusTransXmlWriter();
    private volatile boolean started;

    private BusTransXmlWriter() {
    }

    public static BusTransXmlWriter getInstance() {
        return INSTANCE;
    }

    public boolean isBusinessTransactionTracingStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public byte[] getTransactionXML() {
        return TraceController.getInstance().toXml().getBytes(Charset.forName("UTF-8"));
    }
}
