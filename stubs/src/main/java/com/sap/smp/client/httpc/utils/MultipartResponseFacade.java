/*
 * Stand-in for the SAP Mobile Platform client SDK's HTTP conversation library utilities
 * (com.sap.smp.client.httpc.utils), which are not published anywhere this build can fetch.
 * A response listener that splits a multipart/mixed response (an OData $batch answer): each embedded
 * application/http response, also inside nested multiparts (change sets), goes to onPartReceived in
 * order; a non-2xx answer goes to onErrorReceived, an empty one to onEmptyBody; onResponseHandlingFinished
 * comes last.
 */
package com.sap.smp.client.httpc.utils;

import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.listeners.IResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.List;
import java.util.Map;

public abstract class MultipartResponseFacade implements IResponseListener {

    protected abstract void onPartReceived(int statusCode, String contentType, Map<String, List<String>> headers, String body);

    protected abstract void onResponseHandlingFinished(IReceiveEvent event);

    protected abstract void onEmptyBody(IReceiveEvent event);

    protected abstract void onErrorReceived(IReceiveEvent event) throws IOException;

    @Override
    public void onResponseReceived(IReceiveEvent event) throws IOException {
        int status = event.getResponseStatusCode();
        if (status < 200 || status >= 300) {
            onErrorReceived(event);
        } else {
            String body = IReceiveEvent.Util.getResponseBody(event.getReader());
            if (body == null) {
                onEmptyBody(event);
            } else {
                splitMultipart(event.getContentType(), body);
            }
        }
        onResponseHandlingFinished(event);
    }

    private void splitMultipart(String contentType, String body) {
        String boundary = parameter(contentType, "boundary");
        if (boundary == null) {
            return;
        }
        String delimiter = "--" + boundary;
        int at = body.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (body.startsWith("--", start)) {
                return;
            }
            int end = body.indexOf(delimiter, start);
            if (end < 0) {
                return;
            }
            part(body.substring(start, end));
            at = end;
        }
    }

    private void part(String part) {
        String[] split = headerAndBody(part.replaceFirst("^\\r?\\n", ""));
        Map<String, List<String>> partHeaders = headers(split[0]);
        String type = first(partHeaders, "content-type");
        if (type != null && type.toLowerCase().startsWith("multipart/mixed")) {
            splitMultipart(type, split[1]);
            return;
        }
        // an application/http part: status line, headers, body
        String[] response = headerAndBody(split[1]);
        String[] lines = response[0].split("\\r?\\n", 2);
        String[] statusLine = lines[0].trim().split(" ");
        int status = statusLine.length > 1 ? Integer.parseInt(statusLine[1]) : 0;
        Map<String, List<String>> responseHeaders = headers(lines.length > 1 ? lines[1] : "");
        String content = response[1].replaceFirst("\\r?\\n$", "");
        onPartReceived(status, first(responseHeaders, "content-type"), responseHeaders, content.isEmpty() ? null : content);
    }

    private static String[] headerAndBody(String text) {
        int crlf = text.indexOf("\r\n\r\n");
        int lf = text.indexOf("\n\n");
        if (crlf >= 0 && (lf < 0 || crlf < lf)) {
            return new String[]{text.substring(0, crlf), text.substring(crlf + 4)};
        }
        return lf >= 0 ? new String[]{text.substring(0, lf), text.substring(lf + 2)} : new String[]{text, ""};
    }

    private static Map<String, List<String>> headers(String block) {
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String line : block.split("\\r?\\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.computeIfAbsent(line.substring(0, colon).trim(), k -> new ArrayList<>())
                        .add(line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static String first(Map<String, List<String>> headers, String name) {
        List<String> values = headers.get(name);
        return values == null ? null : values.get(0);
    }

    private static String parameter(String contentType, String name) {
        if (contentType == null) {
            return null;
        }
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase().startsWith(name + "=")) {
                return p.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }
}
