/*
 * Stand-in for the SAP Mobile Platform client SDK's HTTP conversation library (com.sap.smp.client.httpc),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled code.
 * A conversation runs on the manager's executor: request filters (in the order added), the request
 * listener's headers and body, one HttpURLConnection exchange, response filters (which may restart it
 * up to MAX_RESTARTS times), the response listener, and last the flow listener's onCompletion.
 */
package com.sap.smp.client.httpc;

import android.content.Context;

import com.sap.smp.client.httpc.events.ICancellationEvent;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.filters.IRequestFilter;
import com.sap.smp.client.httpc.filters.IRequestFilterChain;
import com.sap.smp.client.httpc.filters.IResponseFilter;
import com.sap.smp.client.httpc.filters.IResponseFilterChain;
import com.sap.smp.client.httpc.listeners.IConversationFlowListener;
import com.sap.smp.client.httpc.listeners.IRequestListener;
import com.sap.smp.client.httpc.listeners.IResponseListener;
import com.sap.smp.client.httpc.utils.EmptyFlowListener;
import com.sap.smp.client.httpc.utils.StreamTransmitEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

public class HttpConversationManager implements IManagerContext {
    static final int MAX_RESTARTS = 5;
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "httpc-conversation");
        t.setDaemon(true);
        return t;
    });

    private final String name = "HttpConversationManager-" + COUNTER.incrementAndGet();
    private final List<Object> filters = new ArrayList<>();
    private final List<KeyManager> keyManagers = new ArrayList<>();
    private Executor executor = DEFAULT_EXECUTOR;

    public HttpConversationManager(Context context) {
    }

    @Override
    public String getName() {
        return name;
    }

    /** Adds a request filter, a response filter or an object that is both. */
    public HttpConversationManager addFilter(Object filter) {
        filters.add(filter);
        return this;
    }

    public HttpConversationManager addKeyManager(KeyManager keyManager) {
        keyManagers.add(keyManager);
        return this;
    }

    public HttpConversationManager setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public IHttpConversation create(URL url) {
        return new Conversation(url);
    }

    private <T> List<T> ofType(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object filter : filters) {
            if (type.isInstance(filter)) {
                found.add(type.cast(filter));
            }
        }
        return found;
    }

    final class Conversation implements IHttpConversation, IConversationContext {
        final List<ITextBasedResponseDetector> detectors = new ArrayList<>();
        private final URL url;
        private final String conversationName = name + "/conversation-" + COUNTER.incrementAndGet();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, ConcurrentMap<Object, Object>> state = new HashMap<>();
        private HttpMethod method = HttpMethod.GET;
        private IConversationFlowListener flowListener;
        private IRequestListener requestListener;
        private IResponseListener responseListener;
        private volatile boolean cancelled;
        private volatile HttpURLConnection connection;

        Conversation(URL url) {
            this.url = url;
        }

        @Override
        public IHttpConversation setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        @Override
        public IHttpConversation addHeader(String headerName, String value) {
            headers.put(headerName, value);
            return this;
        }

        @Override
        public IHttpConversation setContentLength(long length) {
            // the body is buffered before sending, so its length is always known
            return this;
        }

        @Override
        public IHttpConversation setFlowListener(IConversationFlowListener listener) {
            flowListener = listener;
            return this;
        }

        @Override
        public IHttpConversation setRequestListener(IRequestListener listener) {
            requestListener = listener;
            return this;
        }

        @Override
        public IHttpConversation setResponseListener(IResponseListener listener) {
            responseListener = listener;
            return this;
        }

        @Override
        public void start() {
            executor.execute(this::run);
        }

        @Override
        public void cancel() {
            cancelled = true;
            HttpURLConnection open = connection;
            if (open != null) {
                open.disconnect();
            }
        }

        @Override
        public String getName() {
            return conversationName;
        }

        @Override
        @SuppressWarnings("unchecked")
        public synchronized <K, V> ConcurrentMap<K, V> getStateMap(String key, boolean create) {
            ConcurrentMap<Object, Object> map = state.get(key);
            if (map == null && create) {
                map = new ConcurrentHashMap<>();
                state.put(key, map);
            }
            return (ConcurrentMap<K, V>) map;
        }

        private void run() {
            try {
                for (int restarts = 0; ; restarts++) {
                    if (restarts > MAX_RESTARTS) {
                        flow().onMaximumRestartsReached(cancellation(null));
                        return;
                    }
                    if (!exchange()) {
                        return;
                    }
                }
            } catch (IOException e) {
                if (cancelled) {
                    flow().onExternalCancellation(cancellation(null));
                } else {
                    flow().onCommunicationError(e);
                }
            } catch (RuntimeException e) {
                // a failing filter or listener ends the conversation like a broken connection
                flow().onCommunicationError(new IOException(e));
            } finally {
                flow().onCompletion();
            }
        }

        /** One request and response; true when a response filter asks for a restart. */
        private boolean exchange() throws IOException {
            if (cancelled) {
                flow().onExternalCancellation(cancellation(null));
                return false;
            }
            SendEvent send = new SendEvent(new LinkedHashMap<>(headers));
            List<IRequestFilter> requestFilters = ofType(IRequestFilter.class);
            Object result = new RequestChain(requestFilters, send).filter();
            if (result != null) {
                flow().onCancellationByRequestFilter(cancellation(result));
                return false;
            }
            byte[] body = null;
            if (requestListener != null) {
                result = requestListener.onRequestHeaderSending(send);
                if (result == null) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    StreamTransmitEvent transmit = new StreamTransmitEvent(buffer);
                    result = requestListener.onRequestBodySending(transmit);
                    transmit.flush();
                    body = buffer.toByteArray();
                }
                if (result != null) {
                    flow().onCancellationByRequestListener(cancellation(result));
                    return false;
                }
            }
            ReceiveEvent received = send(send.requestHeaders, body);
            result = new ResponseChain(ofType(IResponseFilter.class), received).filter();
            if (result == IResponseFilter.RESTART_SIGNAL) {
                return true;
            }
            if (result != null) {
                flow().onCancellationByResponseFilter(cancellation(result));
                return false;
            }
            if (responseListener != null) {
                responseListener.onResponseReceived(received);
            }
            return false;
        }

        private ReceiveEvent send(Map<String, String> requestHeaders, byte[] body) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            connection = conn;
            if (conn instanceof HttpsURLConnection && !keyManagers.isEmpty()) {
                try {
                    SSLContext ssl = SSLContext.getInstance("TLS");
                    ssl.init(keyManagers.toArray(new KeyManager[0]), null, null);
                    ((HttpsURLConnection) conn).setSSLSocketFactory(ssl.getSocketFactory());
                } catch (java.security.GeneralSecurityException e) {
                    throw new IOException(e);
                }
            }
            conn.setInstanceFollowRedirects(true);
            if (method == HttpMethod.PATCH || method == HttpMethod.MERGE) {
                // HttpURLConnection can't send these verbs: tunnel them through POST
                conn.setRequestMethod("POST");
                conn.setRequestProperty("X-HTTP-Method", method.name());
            } else {
                conn.setRequestMethod(method.name());
            }
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null && body.length > 0) {
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = conn.getResponseCode();
            Map<String, List<String>> responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    responseHeaders.put(header.getKey(), header.getValue());
                }
            }
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = stream.read(buffer)) != -1) {
                        content.write(buffer, 0, n);
                    }
                }
            }
            conn.disconnect();
            return new ReceiveEvent(status, responseHeaders, conn.getURL(), content.toByteArray());
        }

        private IConversationFlowListener flow() {
            return flowListener != null ? flowListener : new EmptyFlowListener();
        }

        private ICancellationEvent cancellation(Object reason) {
            return () -> reason;
        }

        final class SendEvent implements ISendEvent {
            final Map<String, String> requestHeaders;

            SendEvent(Map<String, String> requestHeaders) {
                this.requestHeaders = requestHeaders;
            }

            @Override
            public URL getRequestURL() {
                return url;
            }

            @Override
            public HttpMethod getMethod() {
                return method;
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return requestHeaders;
            }

            @Override
            public IConversationContext getConversationContext() {
                return Conversation.this;
            }

            @Override
            public IManagerContext getManagerContext() {
                return HttpConversationManager.this;
            }

            @Override
            public <T> List<T> getObserversByType(Class<T> type) {
                return ofType(type);
            }
        }

        final class ReceiveEvent implements IReceiveEvent {
            private final int status;
            private final Map<String, List<String>> responseHeaders;
            private final URL responseUrl;
            private final byte[] content;

            ReceiveEvent(int status, Map<String, List<String>> responseHeaders, URL responseUrl, byte[] content) {
                this.status = status;
                this.responseHeaders = responseHeaders;
                this.responseUrl = responseUrl;
                this.content = content;
            }

            @Override
            public int getResponseStatusCode() {
                return status;
            }

            @Override
            public Map<String, List<String>> getResponseHeaders() {
                return responseHeaders;
            }

            @Override
            public String getContentType() {
                List<String> type = responseHeaders.get("content-type");
                return type == null ? null : type.get(0);
            }

            @Override
            public URL getResponseURL() {
                return responseUrl;
            }

            @Override
            public InputStream getStream() {
                return new ByteArrayInputStream(content);
            }

            @Override
            public InputStreamReader getReader() {
                Charset charset = StandardCharsets.UTF_8;
                String type = getContentType();
                int at = type == null ? -1 : type.toLowerCase().indexOf("charset=");
                if (at >= 0) {
                    try {
                        charset = Charset.forName(type.substring(at + 8).split(";")[0].trim());
                    } catch (IllegalArgumentException unknown) {
                        // keep UTF-8
                    }
                }
                return new InputStreamReader(getStream(), charset);
            }

            /** True when a detector of the conversation calls the body text. */
            public boolean isTextBased() {
                for (ITextBasedResponseDetector detector : detectors) {
                    if (detector.isTextBased(getContentType())) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public IConversationContext getConversationContext() {
                return Conversation.this;
            }

            @Override
            public IManagerContext getManagerContext() {
                return HttpConversationManager.this;
            }
        }
    }

    private static final class RequestChain implements IRequestFilterChain {
        private final List<IRequestFilter> filters;
        private final ISendEvent event;
        private int next;

        RequestChain(List<IRequestFilter> filters, ISendEvent event) {
            this.filters = filters;
            this.event = event;
        }

        @Override
        public Object filter() {
            return next < filters.size() ? filters.get(next++).filter(event, this) : null;
        }
    }

    private static final class ResponseChain implements IResponseFilterChain {
        private final List<IResponseFilter> filters;
        private final IReceiveEvent event;
        private int next;

        ResponseChain(List<IResponseFilter> filters, IReceiveEvent event) {
            this.filters = filters;
            this.event = event;
        }

        @Override
        public Object filter() throws IOException {
            return next < filters.size() ? filters.get(next++).filter(event, this) : null;
        }
    }
}
