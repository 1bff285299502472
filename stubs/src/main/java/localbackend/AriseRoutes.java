/*
 * The live server's user API the live-assistance screens call (stand-in), under /api/: sign-in with
 * name and password (the user comes back with a token, online (status, tokenStatus 1; mqttStatus 1 while its IM client is on the broker), and with the addresses of this machine's
 * IM broker and session API), sign-out, a user, the users of a group, the group's session and file
 * permissions, the members of a session (those SelvovelRoutes keeps), and the pictures sent in a
 * session (POST /im/{userId}/{name}, multipart part "file", the sender's token in header "token").
 * Users are seeded from stubs/data/arise/users.json; requests come wrapped as {.., data}, replies are
 * the bare object.
 */
package localbackend;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AriseRoutes {
    private static final String API = "/api/";
    private static final String USERS = "arise/users";

    private AriseRoutes() {
    }

    public static void register(LocalBackend backend) {
        backend.route("POST", API + "v2/user/login", r -> login(backend, r));
        backend.route("POST", API + "v1/user/logout", r -> logout(backend, r));
        backend.route("GET", API + "v1/user/user/", r -> {
            Map<String, Object> user = backend.store.first(USERS, "id", r.rest(API + "v1/user/user/"));
            return user == null ? LocalBackend.Response.json(404, error("no such user")) : LocalBackend.Response.json(shown(backend, user));
        });
        backend.route("GET", API + "v2/user/user/", r -> {
            String[] ids = r.rest(API + "v2/user/user/").split("/");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> user : backend.store.find(USERS, row -> ids[0].equals(row.get("groupId")) && !(ids.length > 1 && ids[1].equals(row.get("id"))))) {
                list.add(shown(backend, user));
            }
            return LocalBackend.Response.json(listOf(list));
        });
        backend.route("GET", API + "v1/user/session/permission/", r -> permission(backend, r.rest(API + "v1/user/session/permission/")));
        backend.route("GET", API + "v1/user/session/file/permission/", r -> permission(backend, r.rest(API + "v1/user/session/file/permission/")));
        backend.route("POST", "/im/", r -> upload(backend, r));
        backend.route("GET", API + "v1/user/session/user", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> member : backend.store.find("selvovel/members", row -> String.valueOf(row.get("sessionid")).equals(r.param("sessionid")))) {
                Map<String, Object> user = backend.store.first(USERS, "id", member.get("id"));
                Map<String, Object> shown = new LinkedHashMap<>();
                shown.put("id", member.get("id"));
                shown.put("name", member.get("username"));
                shown.put("fullName", user == null ? member.get("username") : user.get("fullName"));
                shown.put("description", user == null ? member.get("description") : user.get("description"));
                shown.put("type", user == null ? member.get("type") : user.get("type"));
                shown.put("sessionid", member.get("sessionid"));
                list.add(shown);
            }
            return LocalBackend.Response.json(listOf(list));
        });
    }

    /** A picture sent in a session goes into its signed-in sender's folder; the reply is its address. */
    private static LocalBackend.Response upload(LocalBackend backend, LocalBackend.Request request) {
        String[] path = request.rest("/im/").split("/");
        Map<String, Object> user = backend.store.first(USERS, "id", path[0]);
        if (path.length != 2 || user == null || !String.valueOf(user.get("token")).equals(request.header("token"))) {
            return LocalBackend.Response.json(401, error("not signed in"));
        }
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("id", backend.store.newId());
        file.put("userId", path[0]);
        file.put("name", path[1]);
        file.put("size", request.body.length());
        backend.store.insert("arise/files", file);
        return LocalBackend.Response.text(200, backend.baseUrl() + request.path);
    }

    private static LocalBackend.Response login(LocalBackend backend, LocalBackend.Request request) {
        Map<String, Object> account = data(request);
        String name = String.valueOf(account.get("name"));
        Map<String, Object> user = backend.store.find(USERS, row -> name.equalsIgnoreCase(String.valueOf(row.get("name"))))
                .stream().findFirst().orElse(null);
        if (user == null || !String.valueOf(user.get("password")).equals(account.get("password"))) {
            return LocalBackend.Response.json(401, error("wrong name or password"));
        }
        synchronized (backend.store) {
            user.put("token", UUID.randomUUID().toString());
            user.put("status", 1);
            user.put("tokenStatus", 1);
        }
        return LocalBackend.Response.json(shown(backend, user));
    }

    private static LocalBackend.Response logout(LocalBackend backend, LocalBackend.Request request) {
        Map<String, Object> info = data(request);
        Map<String, Object> user = backend.store.first(USERS, "id", info.get("id"));
        if (user == null || !String.valueOf(user.get("token")).equals(info.get("token"))) {
            return LocalBackend.Response.json(401, error("not signed in"));
        }
        synchronized (backend.store) {
            user.put("token", "");
            user.put("status", 0);
            user.put("mqttStatus", 0);
            user.put("tokenStatus", 0);
        }
        return LocalBackend.Response.json(new LinkedHashMap<>());
    }

    /** A user's IM client (MQTT user name: the user's id) connected to the broker (1) or left it (0). */
    static void onBroker(LocalBackend backend, String userId, int mqttStatus) {
        Map<String, Object> user = backend.store.first(USERS, "id", userId);
        if (user != null) {
            synchronized (backend.store) {
                user.put("mqttStatus", mqttStatus);
            }
        }
    }

    /** A group with users may hold sessions and send files in them. */
    private static LocalBackend.Response permission(LocalBackend backend, String groupId) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("permission", backend.store.first(USERS, "groupId", groupId) != null);
        return LocalBackend.Response.json(reply);
    }

    /** The user without the password, pointing at this machine's IM broker and session API. */
    private static Map<String, Object> shown(LocalBackend backend, Map<String, Object> user) {
        Map<String, Object> shown = new LinkedHashMap<>(user);
        shown.remove("password");
        shown.put("imUrl", "tcp://" + LocalBackend.HOST + ":" + SelvovelRoutes.MQTT_PORT);
        shown.put("sessionUrl", backend.baseUrl());
        shown.put("tokenUrl", backend.baseUrl());
        shown.put("cmpUrl", backend.baseUrl());
        return shown;
    }

    private static Map<String, Object> listOf(List<Map<String, Object>> list) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("list", list);
        return reply;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("message", message);
        return reply;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(LocalBackend.Request request) {
        Map<String, Object> body = LocalBackend.GSON.fromJson(request.body, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        Object data = body == null ? null : body.get("data");
        return data instanceof Map ? (Map<String, Object>) data : new LinkedHashMap<>();
    }
}
