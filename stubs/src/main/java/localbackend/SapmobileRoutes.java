/*
 * Local-backend endpoints for the sapmobile part: the SAP Mobile Platform core service that takes the
 * business-transaction trace uploads (POST /btx/{applicationId}/) which the platform's REST client sends
 * through the bundled connectivity libraries. Uploads are kept in the store collection "sapmobile/btx".
 */
package localbackend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SapmobileRoutes {
    private SapmobileRoutes() {
    }

    public static void register(LocalBackend backend) {
        backend.route("POST", "/btx/", request -> {
            String user = basicUser(request.header("Authorization"));
            if (user == null) {
                return LocalBackend.Response.text(401, "Unauthorized").header("WWW-Authenticate", "Basic realm=\"SMP\"");
            }
            String applicationId = request.path.substring("/btx/".length()).replace("/", "");
            if (applicationId.isEmpty()) {
                return LocalBackend.Response.text(400, "no application id");
            }
            Map<String, Object> upload = new LinkedHashMap<>();
            upload.put("id", backend.store.newId());
            upload.put("applicationId", applicationId);
            upload.put("user", user);
            upload.put("passport", request.header("SAP-PASSPORT"));
            upload.put("body", request.body);
            backend.store.insert("sapmobile/btx", upload);
            return LocalBackend.Response.text(201, "upload " + upload.get("id"));
        });
    }

    /** The user of a Basic Authorization header with a non-empty password, else null. */
    private static String basicUser(String auth) {
        if (auth == null || !auth.startsWith("Basic ")) {
            return null;
        }
        String[] userPassword = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        return userPassword.length == 2 && !userPassword[0].isEmpty() && !userPassword[1].isEmpty() ? userPassword[0] : null;
    }
}
