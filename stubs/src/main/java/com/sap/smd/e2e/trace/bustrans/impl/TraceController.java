/*
 * Stand-in for SAP's end-to-end trace library (com.sap.smd.e2e.trace): records a business transaction,
 * from startTransactionResult to stopTransactionResult, as steps of request/answer messages.
 */
package com.sap.smd.e2e.trace.bustrans.impl;

import com.sap.smd.e2e.trace.bustrans.BusTransXmlWriter;
import com.sap.smd.e2e.trace.passport.GuidGenerator;
import com.sap.smd.e2e.trace.passport.IGuid;

import java.util.ArrayList;
import java.util.List;

public final class TraceController {
    private static final TraceController INSTANCE = new TraceController();

    private IGuid rootContextId = GuidGenerator.generateBusinessTransactionId();
    private int traceFlag = 2697;
    private int step;
    String deviceId;
    String applicationId;
    final List<Object[]> messages = new ArrayList<Object[]>();

    private TraceController() {
    }

    public static TraceController getInstance() {
        return INSTANCE;
    }

    public synchronized void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /** Starts a new transaction: new root context, no steps yet. */
    public synchronized void startTransactionResult(String applicationId) {
        this.applicationId = applicationId;
        rootContextId = GuidGenerator.generateBusinessTransactionId();
        step = 0;
        messages.clear();
        BusTransXmlWriter.getInstance().setStarted(true);
    }

    public synchronized void stopTransactionResult() {
        BusTransXmlWriter.getInstance().setStarted(false);
    }

    public synchronized IGuid getRootContextId() {
        return rootContextId;
    }

    public synchronized int getTraceFlag() {
        return traceFlag;
    }

    public synchronized void setTraceFlag(int traceFlag) {
        this.traceFlag = traceFlag;
    }

    public synchronized void createStep(Request request) {
        request.step = ++step;
    }

    public synchronized void addTransactionId(Request request, String transactionId) {
        request.transactionId = transactionId;
    }

    public synchronized void addMessage(Request request, Response response, long firstByteSent, long lastByteReceived) {
        messages.add(new Object[] { request, response, firstByteSent, lastByteReceived });
    }

    /** The recorded transaction as XML. */
    public synchronized String toXml() {
        StringBuilder sb = new StringBuilder("<BusinessTransaction id=\"").append(rootContextId.getHex())
                .append("\" application=\"").append(escape(applicationId)).append("\" device=\"")
                .append(escape(deviceId)).append("\">");
        for (Object[] m : messages) {
            Request rq = (Request) m[0];
            Response rs = (Response) m[1];
            sb.append("<Step no=\"").append(rq.step).append("\" transaction=\"").append(escape(rq.transactionId))
                    .append("\" sent=\"").append(rq.sentBytes).append("\" received=\"").append(rs.receivedBytes)
                    .append("\" status=\"").append(rs.responseCode).append("\" duration=\"")
                    .append((Long) m[3] - (Long) m[2]).append("\"><Request>").append(escape(rq.content))
                    .append("</Request></Step>");
        }
        return sb.append("</BusinessTransaction>").toString();
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
