/*
 * Stand-in for the SAP Mobile Platform client SDK's HTTP conversation library (com.sap.smp.client.httpc),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled code;
 * conversations run real HTTP requests through HttpURLConnection (see HttpConversationManager).
 * A received response: status, headers (names matched without regard to case) and body.
 */
package com.sap.smp.client.httpc.events;

import com.sap.smp.client.httpc.IConversationContext;
import com.sap.smp.client.httpc.IManagerContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.List;
import java.util.Map;

public interface IReceiveEvent {
    int getResponseStatusCode();

    Map<String, List<String>> getResponseHeaders();

    String getContentType();

    URL getResponseURL();

    InputStream getStream();

    InputStreamReader getReader();

    IConversationContext getConversationContext();

    IManagerContext getManagerContext();

    final class Util {
        private Util() {
        }

        /** The whole text of a reader, or null when it holds none. */
        public static String getResponseBody(Reader reader) throws IOException {
            StringBuilder body = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                body.append(buffer, 0, n);
            }
            return body.length() == 0 ? null : body.toString();
        }
    }
}
