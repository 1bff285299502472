/*
 * Stand-in for the SAP Mobile Platform client SDK's HTTP conversation library utilities
 * (com.sap.smp.client.httpc.utils), which are not published anywhere this build can fetch.
 * A transmit event writing into a given stream.
 */
package com.sap.smp.client.httpc.utils;

import com.sap.smp.client.httpc.events.ITransmitEvent;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public final class StreamTransmitEvent implements ITransmitEvent {
    private final OutputStream stream;
    private OutputStreamWriter writer;

    public StreamTransmitEvent(OutputStream stream) {
        this.stream = stream;
    }

    @Override
    public OutputStream getStream() {
        return stream;
    }

    @Override
    public OutputStreamWriter getWriter() {
        if (writer == null) {
            writer = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
        }
        return writer;
    }

    /** Flushes what was written through the writer. */
    public void flush() throws IOException {
        if (writer != null) {
            writer.flush();
        }
    }
}
