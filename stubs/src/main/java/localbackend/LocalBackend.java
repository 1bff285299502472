/*
 * Stand-in for the app's servers (CRM gateway, SAP mobile-platform OData services, order-cloud,
 * live-assistance, expert and IM REST APIs), which can't be had here. It answers on 127.0.0.1 from its
 * own Store, seeded from the data files in stubs/data. Each part of the app adds the endpoints its jobs
 * call in its own class localbackend.<Part>Routes (a static register(LocalBackend) method), which start()
 * loads by name.
 */
package localbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class LocalBackend {
    /** The port the res/raw/server entry for this machine names. */
    public static final int PORT = 8089;
    public static final String HOST = "127.0.0.1";
    private static final String[] PARTS = {"Start", "Home", "Sales", "Finance", "Service", "Orders",
            "Transparent", "Glcrm", "Arise", "Maf", "Sapmobile", "Smp", "Selvovel", "Rtc"};
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static final String SERVER_KEY = "localbackend.server";
    private static LocalBackend instance;

    public final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    /** Answers one request; returning null passes it to the next matching route. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String prefix;
        final Handler handler;

        Route(String method, String prefix, Handler handler) {
            this.method = method;
            this.prefix = prefix;
            this.handler = handler;
        }
    }

    /** Starts the backend once per sandbox (later calls return the running one) with a freshly seeded store. */
    public static synchronized LocalBackend start() {
        if (instance == null) {
            LocalBackend backend = new LocalBackend();
            for (String part : PARTS) {
                try {
                    Class.forName("localbackend." + part + "Routes")
                            .getMethod("register", LocalBackend.class).invoke(null, backend);
                } catch (ClassNotFoundException noRoutesClass) {
                    // that part serves no endpoint
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(part + "Routes.register failed", e);
                }
            }
            backend.listen();
            instance = backend;
        } else if (System.getProperties().get(SERVER_KEY) != instance.server) {
            // a test in another sandbox took the port meanwhile: this sandbox's backend takes it back
            instance.listen();
        }
        return instance;
    }

    /** Registers a handler for requests whose path starts with prefix; method null takes any method. */
    public void route(String method, String prefix, Handler handler) {
        routes.add(new Route(method, prefix, handler));
    }

    public String baseUrl() {
        return "http://" + HOST + ":" + PORT;
    }

    private void listen() {
        // Robolectric loads this class again in each sandbox: the server of an earlier one gives way.
        Object earlier = System.getProperties().get(SERVER_KEY);
        if (earlier instanceof HttpServer) {
            ((HttpServer) earlier).stop(0);
        }
        try {
            server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("local backend can't listen on " + HOST + ":" + PORT, e);
        }
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.getProperties().put(SERVER_KEY, server);
        FtpFiles.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = Request.read(exchange);
            response = dispatch(request);
        } catch (Exception e) {
            response = Response.text(500, String.valueOf(e));
        }
        byte[] body = response.body;
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    Response dispatch(Request request) throws Exception {
        for (Route route : routes) {
            if ((route.method == null || route.method.equalsIgnoreCase(request.method))
                    && request.path.startsWith(route.prefix)) {
                Response response = route.handler.handle(request);
                if (response != null) {
                    return response;
                }
            }
        }
        return Response.text(404, "no endpoint for " + request.method + " " + request.path);
    }

    /** One HTTP request: path, query and form parameters, headers and the raw body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        static Request read(HttpExchange exchange) throws IOException {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(buffer);
            }
            String body = buffer.toString(StandardCharsets.UTF_8);
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(), body);
            parse(exchange.getRequestURI().getRawQuery(), request.params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body, request.params);
            }
            exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
            return request;
        }

        private static void parse(String encoded, Map<String, String> into) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The path after prefix, URL-decoded. */
        public String rest(String prefix) {
            return URLDecoder.decode(path.substring(prefix.length()), StandardCharsets.UTF_8);
        }
    }

    /** An HTTP reply. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object value) {
            return json(200, value);
        }

        public static Response json(int status, Object value) {
            String text = value instanceof String ? (String) value : GSON.toJson(value);
            return new Response(status, "application/json;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response xml(int status, String text) {
            return new Response(status, "application/xml;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
