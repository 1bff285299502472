/*
 * Local-backend endpoints for the rtc part: the bribetix recording upload service (POST
 * /bribetix/records with the session fields as query parameters and the audio as body; GET lists
 * them), kept in the store collection "rtc/records", and the RongRTC signalling server
 * (RtcSignalServer), started with the backend.
 */
package localbackend;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RtcRoutes {
    private RtcRoutes() {
    }

    public static void register(LocalBackend backend) {
        RtcSignalServer.start(backend);
        backend.route("POST", "/bribetix/records", request -> {
            String sessionId = request.param("sessionId");
            if (sessionId == null || sessionId.isEmpty() || request.body.isEmpty()) {
                return LocalBackend.Response.text(400, "no session or no audio");
            }
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("sessionId", sessionId);
            record.put("accessToken", request.param("accessToken"));
            record.put("seconds", Integer.parseInt(request.param("seconds")));
            record.put("bytes", Integer.parseInt(request.header("content-length")));
            backend.store.insert("rtc/records", record);
            return LocalBackend.Response.json(201, record);
        });
        backend.route("GET", "/bribetix/records", request -> LocalBackend.Response.json(backend.store.rows("rtc/records")));
    }
}
