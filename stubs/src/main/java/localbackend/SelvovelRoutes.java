/*
 * The live-assistance servers of the glasses SDK (stand-in): the MQTT broker its IM runs on (the
 * served Moquette, embedded, on 127.0.0.1:1883, taking any user with the SDK's password) and the
 * session REST API under /api/v1 (sessions, their members, the message log, recordings). Joining,
 * leaving and chat go over the broker as the server would send them: a join or leave is announced
 * on the session's topic, and each chat message published there is kept for the message log.
 * Replies are {code, message, data}; a list is data {list, total, pages} paged by size and index.
 */
package localbackend;

import com.google.gson.reflect.TypeToken;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Predicate;

public final class SelvovelRoutes {
    public static final int MQTT_PORT = 1883;
    /** The password the SDK connects with. */
    private static final String MQTT_PASSWORD = "123456";
    private static final String BROKER_KEY = "localbackend.mqtt";
    private static final String API = "/api/v1/";
    private static final String SESSIONS = "selvovel/sessions";
    private static final String MEMBERS = "selvovel/members";
    private static final String MESSAGES = "selvovel/messages";
    private static final String FILES = "selvovel/files";

    private SelvovelRoutes() {
    }

    public static void register(LocalBackend backend) {
        Server broker = startBroker(backend);
        backend.route("PUT", API + "session/session", r -> reply(createSession(backend, r)));
        backend.route("GET", API + "session/session", r -> reply(page(r, backend.store.find(SESSIONS, sessionFilter(backend, r)))));
        backend.route("DELETE", API + "session/session/", r -> deleteSession(backend, r));
        backend.route("PUT", API + "session/user", r -> joinSession(backend, broker, r));
        backend.route("DELETE", API + "session/user", r -> leaveSession(backend, broker, r));
        backend.route("GET", API + "session/user", r -> reply(page(r, backend.store.find(MEMBERS,
                row -> matches(row, "sessionid", r.param("sessionid"))))));
        backend.route("GET", API + "message/message", r -> reply(page(r, backend.store.find(MESSAGES,
                row -> matches(row, "sessionid", r.param("sessionid")) && matches(row, "senderid", r.param("senderid"))
                        && matches(row, "targetid", r.param("targetid")) && matches(row, "type", r.param("type"))))));
        backend.route("GET", API + "file/file", r -> reply(page(r, backend.store.find(FILES,
                row -> matches(row, "sessionid", r.param("sessionid")) && matches(row, "username", r.param("username"))
                        && matches(row, "status", r.param("status"))))));
        backend.route("POST", API + "session/start/record", r -> startRecord(backend, r));
        backend.route("POST", API + "rtcstorage/start/record", r -> startRecord(backend, r));
    }

    private static Server startBroker(LocalBackend backend) {
        // Robolectric loads this class again in each sandbox: the broker of an earlier one gives way.
        Object earlier = System.getProperties().get(BROKER_KEY);
        if (earlier != null) {
            try {
                earlier.getClass().getMethod("stopServer").invoke(earlier);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        Properties properties = new Properties();
        properties.setProperty("host", LocalBackend.HOST);
        properties.setProperty("port", String.valueOf(MQTT_PORT));
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("allow_anonymous", "false");
        properties.setProperty("netty.so_reuseaddr", "true");
        Server broker = new Server();
        try {
            broker.startServer(new MemoryConfig(properties), Collections.singletonList(new AbstractInterceptHandler() {
                @Override
                public String getID() {
                    return "message-log";
                }

                @Override
                public void onSessionLoopError(Throwable error) {
                }

                @Override
                public void onConnect(InterceptConnectMessage message) {
                    AriseRoutes.onBroker(backend, message.getUsername(), 1);
                }

                @Override
                public void onDisconnect(InterceptDisconnectMessage message) {
                    AriseRoutes.onBroker(backend, message.getUsername(), 0);
                }

                @Override
                public void onConnectionLost(InterceptConnectionLostMessage message) {
                    AriseRoutes.onBroker(backend, message.getUsername(), 0);
                }

                @Override
                public void onPublish(InterceptPublishMessage message) {
                    try {
                        keepMessage(backend, message.getTopicName(), message.getPayload().toString(StandardCharsets.UTF_8));
                    } finally {
                        message.getPayload().release();
                    }
                }
            }), null, (clientId, username, password) -> password != null
                    && MQTT_PASSWORD.equals(new String(password, StandardCharsets.UTF_8)), null);
        } catch (IOException e) {
            throw new IllegalStateException("MQTT broker can't listen on " + MQTT_PORT, e);
        }
        System.getProperties().put(BROKER_KEY, broker);
        return broker;
    }

    /** A chat message (command "message") published on a session's topic goes into its log. */
    private static void keepMessage(LocalBackend backend, String topic, String payload) {
        if (backend.store.first(SESSIONS, "id", topic) == null || !payload.startsWith("{")) {
            return;
        }
        Map<String, Object> message = LocalBackend.GSON.fromJson(payload, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        if ("message".equals(message.get("command"))) {
            message.put("sessionid", topic);
            message.putIfAbsent("createtime", System.currentTimeMillis());
            backend.store.insert(MESSAGES, message);
        }
    }

    private static void announce(Server broker, String topic, Map<String, Object> message) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_MOST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(LocalBackend.GSON.toJson(message), StandardCharsets.UTF_8)).build(), "localbackend");
    }

    /** The request's envelope: its uid and its data object. */
    private static Map<String, Object> envelope(LocalBackend.Request request) {
        Map<String, Object> body = LocalBackend.GSON.fromJson(request.body, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        return body == null ? new LinkedHashMap<>() : body;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Map<String, Object> envelope) {
        Object data = envelope.get("data");
        return data instanceof Map ? (Map<String, Object>) data : new LinkedHashMap<>();
    }

    private static Map<String, Object> createSession(LocalBackend backend, LocalBackend.Request request) {
        Map<String, Object> envelope = envelope(request);
        Map<String, Object> session = new LinkedHashMap<>(data(envelope));
        session.put("id", backend.store.newId());
        session.put("createuser", envelope.get("uid"));
        session.put("createtime", System.currentTimeMillis());
        session.put("endflag", 0);
        session.put("usercount", 0);
        backend.store.insert(SESSIONS, session);
        Map<String, Object> created = new LinkedHashMap<>();
        created.put("id", session.get("id"));
        return created;
    }

    /** endFlag 0 lists the sessions still going, -1 all; userid keeps those the user took part in. */
    private static Predicate<Map<String, Object>> sessionFilter(LocalBackend backend, LocalBackend.Request r) {
        return row -> ("-1".equals(r.param("endFlag")) || matches(row, "endflag", r.param("endFlag")))
                && matches(row, "createuser", r.param("createuser")) && matches(row, "groupid", r.param("groupid"))
                && (r.param("sessionname") == null || String.valueOf(row.get("name")).contains(r.param("sessionname")))
                && (r.param("userid") == null || !backend.store.find(MEMBERS,
                m -> matches(m, "sessionid", String.valueOf(row.get("id"))) && matches(m, "id", r.param("userid"))).isEmpty());
    }

    private static LocalBackend.Response deleteSession(LocalBackend backend, LocalBackend.Request request) {
        String id = request.rest(API + "session/session/");
        if (backend.store.delete(SESSIONS, row -> id.equals(String.valueOf(row.get("id")))) == 0) {
            return failure(1102, "no session " + id);
        }
        backend.store.delete(MEMBERS, row -> id.equals(String.valueOf(row.get("sessionid"))));
        return reply(null);
    }

    private static LocalBackend.Response joinSession(LocalBackend backend, Server broker, LocalBackend.Request request) {
        Map<String, Object> member = data(envelope(request));
        String sessionId = String.valueOf(member.get("sessionid"));
        Map<String, Object> session = backend.store.first(SESSIONS, "id", sessionId);
        if (session == null) {
            return failure(1104, "no session " + sessionId);
        }
        backend.store.delete(MEMBERS, row -> matches(row, "sessionid", sessionId) && matches(row, "id", String.valueOf(member.get("id"))));
        member.put("jointime", System.currentTimeMillis());
        backend.store.insert(MEMBERS, member);
        synchronized (backend.store) {
            session.put("usercount", backend.store.find(MEMBERS, row -> matches(row, "sessionid", sessionId)).size());
        }
        announce(broker, sessionId, notice("joinsession", member));
        return reply(session);
    }

    /** The last member to leave ends the session. */
    private static LocalBackend.Response leaveSession(LocalBackend backend, Server broker, LocalBackend.Request request) {
        Map<String, Object> member = data(envelope(request));
        String sessionId = String.valueOf(member.get("sessionid"));
        if (backend.store.delete(MEMBERS, row -> matches(row, "sessionid", sessionId) && matches(row, "id", String.valueOf(member.get("id")))) == 0) {
            return failure(1105, "not in session " + sessionId);
        }
        announce(broker, sessionId, notice("leavesession", member));
        Map<String, Object> session = backend.store.first(SESSIONS, "id", sessionId);
        synchronized (backend.store) {
            int left = backend.store.find(MEMBERS, row -> matches(row, "sessionid", sessionId)).size();
            if (session != null) {
                session.put("usercount", left);
                if (left == 0) {
                    session.put("endflag", 1);
                }
            }
        }
        return reply(null);
    }

    private static Map<String, Object> notice(String command, Map<String, Object> member) {
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("command", command);
        notice.put("userid", member.get("id"));
        notice.put("sessionid", member.get("sessionid"));
        notice.put("username", member.get("username"));
        notice.put("type", member.get("type"));
        notice.put("description", member.get("description"));
        return notice;
    }

    /** A recording of the session starts: its file is listed (status 0, still being written) at once. */
    private static LocalBackend.Response startRecord(LocalBackend backend, LocalBackend.Request request) {
        Map<String, Object> command = data(envelope(request));
        String sessionId = String.valueOf(command.get("sessionid"));
        if (backend.store.first(SESSIONS, "id", sessionId) == null) {
            return failure(4102, "no session " + sessionId);
        }
        long now = System.currentTimeMillis();
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("id", backend.store.newId());
        file.put("sessionid", sessionId);
        file.put("username", command.get("userid"));
        file.put("filename", sessionId + "_" + now + ".mp4");
        file.put("url", backend.baseUrl() + "/record/" + file.get("filename"));
        file.put("type", command.get("mixtype"));
        file.put("status", 0);
        file.put("createtime", now);
        file.put("updatetime", now);
        backend.store.insert(FILES, file);
        return reply(file);
    }

    private static boolean matches(Map<String, Object> row, String field, String value) {
        if (value == null || value.isEmpty()) {
            return true;
        }
        Object actual = row.get(field);
        if (actual instanceof Number) {
            return value.equals(String.valueOf(((Number) actual).longValue()));
        }
        return value.equals(String.valueOf(actual));
    }

    /** index is the page number, from 1. */
    private static Map<String, Object> page(LocalBackend.Request request, List<Map<String, Object>> rows) {
        int size = request.param("size") == null ? 0 : Integer.parseInt(request.param("size"));
        int index = request.param("index") == null ? 1 : Math.max(1, Integer.parseInt(request.param("index")));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", size <= 0 ? new ArrayList<>(rows) : Store.page(rows, (index - 1) * size, size));
        page.put("total", rows.size());
        page.put("pages", size <= 0 ? 1 : (rows.size() + size - 1) / size);
        return page;
    }

    private static LocalBackend.Response reply(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("message", "");
        if (data != null) {
            reply.put("data", data);
        }
        return LocalBackend.Response.json(reply);
    }

    private static LocalBackend.Response failure(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        return LocalBackend.Response.json(reply);
    }
}
