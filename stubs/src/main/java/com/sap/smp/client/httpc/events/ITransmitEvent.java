/*
 * Stand-in for the SAP Mobile Platform client SDK's HTTP conversation library (com.sap.smp.client.httpc),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled code.
 * The request body being sent, as bytes or as UTF-8 text.
 */
package com.sap.smp.client.httpc.events;

import java.io.OutputStream;
import java.io.OutputStreamWriter;

public interface ITransmitEvent {
    OutputStream getStream();

    /** A UTF-8 writer on the body stream; the conversation flushes it when the listener returns. */
    OutputStreamWriter getWriter();
}
