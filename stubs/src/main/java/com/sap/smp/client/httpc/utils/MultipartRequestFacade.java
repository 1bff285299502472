/*
 * Stand-in for the SAP Mobile Platform client SDK's HTTP conversation library utilities
 * (com.sap.smp.client.httpc.utils), which are not published anywhere this build can fetch.
 * A request listener that writes a multipart/mixed body (an OData $batch): the subclass hands out the
 * parts one by one; StartMultipart/FinishMultipart open and close a nested multipart (a change set),
 * each SimpleRequest becomes an application/http part with its request line, headers and body. A write part whose
 * payload the subclass could not write cancels the conversation (reported to its flow listener), nothing is sent.
 */
package com.sap.smp.client.httpc.utils;

import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.events.ITransmitEvent;
import com.sap.smp.client.httpc.listeners.IRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public abstract class MultipartRequestFacade implements IRequestListener {
    private static final String CRLF = "\r\n";

    public enum TypeSelector {
        HttpRequests
    }

    protected enum PartType {
        SimpleRequest, StartMultipart, FinishMultipart
    }

    protected static class HttpRequestParameters {
        public HttpMethod method;
        public URL url;
        public final Map<String, String> headers = new LinkedHashMap<>();
    }

    private final String boundary = "batch_" + UUID.randomUUID();

    protected MultipartRequestFacade(TypeSelector selector) {
    }

    protected abstract void onPrepareSending(ITransmitEvent event) throws IOException;

    /** The next part, or null after the last one. */
    protected abstract PartType nextPart();

    protected abstract void onSettingSimpleRequestParameters(HttpRequestParameters parameters);

    protected abstract void onSendingBody(ITransmitEvent event) throws IOException;

    @Override
    public Object onRequestHeaderSending(ISendEvent event) {
        event.getRequestHeaders().put("Content-Type", "multipart/mixed; boundary=" + boundary);
        return null;
    }

    @Override
    public Object onRequestBodySending(ITransmitEvent event) throws IOException {
        OutputStream out = event.getStream();
        onPrepareSending(event);
        Deque<String> boundaries = new ArrayDeque<>();
        boundaries.push(boundary);
        for (PartType part = nextPart(); part != null; part = nextPart()) {
            switch (part) {
                case StartMultipart:
                    String changeSet = "changeset_" + UUID.randomUUID();
                    write(out, "--" + boundaries.peek() + CRLF + "Content-Type: multipart/mixed; boundary=" + changeSet + CRLF + CRLF);
                    boundaries.push(changeSet);
                    break;
                case FinishMultipart:
                    write(out, "--" + boundaries.pop() + "--" + CRLF);
                    break;
                default:
                    if (!writeRequest(out, boundaries.peek())) {
                        // a part whose payload could not be written ends the conversation: the listener is told
                        return "request body of a batch part could not be written";
                    }
                    break;
            }
        }
        write(out, "--" + boundary + "--" + CRLF);
        return null;
    }

    /** Writes one request part; false (nothing written) when a request that carries a payload got none. */
    private boolean writeRequest(OutputStream out, String partBoundary) throws IOException {
        HttpRequestParameters parameters = new HttpRequestParameters();
        onSettingSimpleRequestParameters(parameters);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        onSendingBody(new StreamTransmitEvent(body));
        if (body.size() == 0 && (parameters.method == HttpMethod.POST || parameters.method == HttpMethod.PUT
                || parameters.method == HttpMethod.MERGE || parameters.method == HttpMethod.PATCH)) {
            return false;
        }
        // part request lines are relative to the service root the batch is posted to
        String target = parameters.url.getFile();
        StringBuilder head = new StringBuilder("--").append(partBoundary).append(CRLF)
                .append("Content-Type: application/http").append(CRLF)
                .append("Content-Transfer-Encoding: binary").append(CRLF).append(CRLF)
                .append(parameters.method).append(' ').append(target.startsWith("/") ? target.substring(1) : target)
                .append(" HTTP/1.1").append(CRLF);
        for (Map.Entry<String, String> header : parameters.headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append(CRLF);
        }
        if (body.size() > 0) {
            head.append("Content-Length: ").append(body.size()).append(CRLF);
        }
        write(out, head.append(CRLF).toString());
        body.writeTo(out);
        write(out, CRLF);
        return true;
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
