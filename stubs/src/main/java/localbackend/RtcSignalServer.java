/*
 * Stand-in for the RongRTC signalling server and media relay, which can't be had: it speaks the
 * engine's binary messages (cn.rongcloud.rtc...binmessage) over TCP on 127.0.0.1 and a free port
 * (address()), and answers the way the real one does, from its own state:
 * - join (method 3, event 4) with a token of the store's "rtc/tokens": the member list back, the
 *   others told (method 4, event 1); leave, ping, talk-type and screen-sharing changes likewise;
 * - relay channels (ids starting "1"): the joiner is asked for an offer (method 4, event 3) and each
 *   offer to the relay gets an answer holding the other members' tracks; when a member's tracks
 *   change, the others are asked to offer again. Peer-to-peer channels ("0"): exchanges are passed on;
 * - role management (method 17) passed on to the user concerned (the hosts, for applications);
 * - the whiteboard (method 16): one address per channel, made on request;
 * - the network probe (method 6): itself as the target list (a UDP echo) and the
 *   reports kept in "rtc/sniffer-reports".
 */
package localbackend;

import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinBody;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinHeader;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinMessage;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinMessageParser;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinMessageType;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinRequest;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinResponse;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinResponseCode;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RtcSignalServer implements Closeable {
    /** The user id the relay uses in exchanges. */
    public static final String RELAY_ID = "relay";
    private static final String SERVER_KEY = "localbackend.rtcSignalServer";
    private static final String CONFIG_VERSION = "2";
    private static RtcSignalServer instance;

    private final LocalBackend backend;
    private final ServerSocket server;
    private final DatagramSocket probe;
    private final Map<String, Map<String, Member>> channels = new LinkedHashMap<>();
    private final Map<String, String> whiteboards = new LinkedHashMap<>();
    private long nextKey = 1;

    private final class Member {
        final Connection connection;
        final String userId;
        final String channelId;
        String userName;
        long userType;
        long talkType;
        String tracks = "";
        boolean negotiated;

        Member(Connection connection, String userId, String channelId) {
            this.connection = connection;
            this.userId = userId;
            this.channelId = channelId;
        }
    }

    private final class Connection extends Thread {
        final Socket socket;
        Member member;

        Connection(Socket socket) {
            this.socket = socket;
            setDaemon(true);
        }

        @Override
        public void run() {
            BinMessageParser parser = new BinMessageParser();
            byte[] buffer = new byte[16 * 1024];
            try (InputStream in = socket.getInputStream()) {
                for (int read; (read = in.read(buffer)) > 0; ) {
                    for (BinMessage message : parser.parse(buffer, read)) {
                        if (message.isMessageType(BinMessageType.CinRequest)) {
                            synchronized (RtcSignalServer.this) {
                                handle(this, message.toRequest());
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // the client went away
            }
            synchronized (RtcSignalServer.this) {
                if (member != null) {
                    leave(member);
                }
            }
        }

        void send(BinMessage message) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(message.toBytes());
                out.flush();
            } catch (IOException e) {
                // delivered when the client is still there
            }
        }
    }

    private RtcSignalServer(LocalBackend backend) throws IOException {
        this.backend = backend;
        server = new ServerSocket();
        server.bind(new InetSocketAddress(LocalBackend.HOST, 0));
        probe = new DatagramSocket(new InetSocketAddress(LocalBackend.HOST, 0));
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    new Connection(server.accept()).start();
                }
            } catch (IOException closed) {
                // stopped
            }
        }, "rtc-signal-server");
        accept.setDaemon(true);
        accept.start();
        Thread echo = new Thread(this::echo, "rtc-probe-echo");
        echo.setDaemon(true);
        echo.start();
    }

    /** Starts the server once per local backend (an earlier sandbox's one is closed). */
    static synchronized void start(LocalBackend backend) {
        Object earlier = System.getProperties().get(SERVER_KEY);
        if (earlier instanceof Closeable) {
            try {
                ((Closeable) earlier).close();
            } catch (IOException e) {
                // already closed
            }
        }
        try {
            instance = new RtcSignalServer(backend);
        } catch (IOException e) {
            throw new IllegalStateException("rtc signal server can't listen", e);
        }
        System.getProperties().put(SERVER_KEY, instance);
    }

    /** "127.0.0.1:port" of the running server, the address the engine is set up with. */
    public static String address() {
        LocalBackend.start();
        return LocalBackend.HOST + ":" + instance.server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        probe.close();
        server.close();
    }

    /** Answers a probe {"type":1} with {"code":0}, anything else with {"code":1}. */
    private void echo() {
        byte[] buffer = new byte[1024];
        while (!probe.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                probe.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                int code = JsonParser.parseString(text).getAsJsonObject().get("type").getAsInt() == 1 ? 0 : 1;
                byte[] answer = ("{\"code\":" + code + "}").getBytes(StandardCharsets.UTF_8);
                probe.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (Exception e) {
                // a bad probe gets no answer
            }
        }
    }

    private void handle(Connection connection, BinRequest request) {
        BinResponseCode code;
        try {
            code = dispatch(connection, request);
        } catch (RuntimeException e) {
            code = BinResponseCode.BadRequest;
        }
        if (code != null) {
            respond(connection, request, code, null);
        }
    }

    /** The status to answer with, or null when the request was answered already. */
    private BinResponseCode dispatch(Connection connection, BinRequest request) {
        int event = request.Event == null ? 0 : (int) request.Event.getInt64();
        switch (request.getMethod()) {
            case 1:
                return event != 2 || (request.getBody() != null && !request.getBody().getString().isEmpty())
                        ? BinResponseCode.OK : BinResponseCode.BadRequest;
            case 18:
                return config(connection, request);
            case 3:
                return channel(connection, request, event);
            case 2:
                return exchange(connection, request);
            case 16:
                return whiteboard(connection, request, event);
            case 17:
                return manage(connection, request, event);
            case 6:
                return probe(connection, request, event);
            default:
                return BinResponseCode.OK;
        }
    }

    private void respond(Connection connection, BinRequest request, BinResponseCode code, String body) {
        BinResponse response = new BinResponse(request, code.getValue());
        if (body != null) {
            response.addBody(new BinBody(body));
        }
        connection.send(response);
    }

    private BinRequest request(int method, int event) {
        BinRequest request = new BinRequest((byte) method);
        request.addHeader(new BinHeader(BinMessage.HEADER_KEY, nextKey++));
        request.addHeader(new BinHeader((byte) 13, event));
        return request;
    }

    private static String text(BinMessage message, int header) {
        BinHeader value = message.getHeader((byte) header);
        return value == null ? null : value.getString();
    }

    private static long number(BinMessage message, int header, long orElse) {
        BinHeader value = message.getHeader((byte) header);
        return value == null ? orElse : value.getInt64();
    }

    /** Config version 2; an older client also gets the H.264 profile to use. */
    private BinResponseCode config(Connection connection, BinRequest request) {
        JsonObject client = JsonParser.parseString(request.getBody().getString()).getAsJsonObject();
        BinResponse response = new BinResponse(request, BinResponseCode.OK.getValue());
        response.addHeader(new BinHeader((byte) 21, CONFIG_VERSION));
        if (!CONFIG_VERSION.equals(client.get("configVersion").getAsString())) {
            response.addBody(new BinBody("{\"h264Profile\":\"baseline\"}"));
        }
        connection.send(response);
        return null;
    }

    private BinResponseCode channel(Connection connection, BinRequest request, int event) {
        if (event == 4) {
            return join(connection, request);
        }
        Member member = connection.member;
        if (member == null) {
            return BinResponseCode.NotFound;
        }
        switch (event) {
            case 2:
                respond(connection, request, BinResponseCode.OK, null);
                leave(member);
                return null;
            case 5:
                member.talkType = number(request, 22, member.talkType);
                return BinResponseCode.OK;
            case 16: {
                long action = number(request, 22, 1);
                long device = number(request, 10, 0);
                member.talkType = talkType(member.talkType, action == 1, device);
                BinRequest notify = request(4, 7);
                notify.addHeader(new BinHeader((byte) -5, member.userId));
                notify.addHeader(new BinHeader((byte) 22, action));
                notify.addHeader(new BinHeader((byte) 10, device));
                others(member, notify);
                return BinResponseCode.OK;
            }
            case 9: {
                BinRequest notify = request(4, 6);
                notify.addHeader(new BinHeader((byte) -5, member.userId));
                notify.addHeader(new BinHeader((byte) 22, number(request, 22, 0)));
                others(member, notify);
                return BinResponseCode.OK;
            }
            default:
                return BinResponseCode.OK;
        }
    }

    /** Talk types: 1 audio and video, 0 audio only, 2 video only, 3 none; device 1 camera, 2 microphone. */
    private static long talkType(long talkType, boolean open, long device) {
        boolean audio = talkType == 0 || talkType == 1;
        boolean video = talkType == 1 || talkType == 2;
        if (device == 1) {
            video = open;
        } else if (device == 2) {
            audio = open;
        }
        return audio ? (video ? 1 : 0) : (video ? 2 : 3);
    }

    private BinResponseCode join(Connection connection, BinRequest request) {
        String token = request.getBody() == null ? "" : request.getBody().getString();
        Map<String, Object> grant = backend.store.first("rtc/tokens", "token", token);
        String channelId = text(request, 18);
        if (grant == null || channelId == null || channelId.isEmpty()) {
            return grant == null ? BinResponseCode.Unauthorized : BinResponseCode.BadRequest;
        }
        Map<String, Member> members = channels.computeIfAbsent(channelId, id -> new LinkedHashMap<>());
        Member member = new Member(connection, String.valueOf(grant.get("userId")), channelId);
        member.userName = text(request, 29);
        member.userType = number(request, 10, 1);
        member.talkType = number(request, 22, 1);
        Member earlier = members.put(member.userId, member);
        if (earlier != null && earlier.connection != connection) {
            earlier.connection.member = null;
        }
        connection.member = member;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Member m : members.values()) {
            Map<String, Object> peer = new LinkedHashMap<>();
            peer.put("userId", m.userId);
            peer.put("type", m.userType);
            peer.put("talktype", m.talkType);
            peer.put("userName", m.userName);
            list.add(peer);
        }
        respond(connection, request, BinResponseCode.OK, LocalBackend.GSON.toJson(list));
        if (earlier == null) {
            BinRequest notify = request(4, 1);
            notify.addHeader(new BinHeader((byte) -5, member.userId));
            notify.addHeader(new BinHeader((byte) 29, member.userName == null ? "" : member.userName));
            notify.addHeader(new BinHeader((byte) 10, member.userType));
            notify.addHeader(new BinHeader((byte) 22, member.talkType));
            others(member, notify);
        }
        if (relay(channelId)) {
            askOffer(member, RELAY_ID);
        } else {
            for (Member other : members.values()) {
                if (other != member) {
                    askOffer(member, other.userId);
                }
            }
        }
        return null;
    }

    private void leave(Member member) {
        Map<String, Member> members = channels.get(member.channelId);
        if (members == null || members.get(member.userId) != member) {
            return;
        }
        members.remove(member.userId);
        member.connection.member = null;
        BinRequest notify = request(4, 2);
        notify.addHeader(new BinHeader((byte) -5, member.userId));
        notify.addHeader(new BinHeader((byte) 10, member.userType));
        others(member, notify);
        if (relay(member.channelId)) {
            for (Member other : members.values()) {
                if (other.negotiated) {
                    askOffer(other, RELAY_ID);
                }
            }
        }
    }

    private static boolean relay(String channelId) {
        return channelId.startsWith("1");
    }

    private void askOffer(Member member, String toward) {
        BinRequest ask = request(4, 3);
        ask.addHeader(new BinHeader((byte) -5, toward));
        ask.addHeader(new BinHeader((byte) 10, 1L));
        member.connection.send(ask);
    }

    private void others(Member member, BinRequest notify) {
        Map<String, Member> members = channels.get(member.channelId);
        for (Member other : members == null ? new ArrayList<Member>() : members.values()) {
            if (other != member) {
                other.connection.send(notify);
            }
        }
    }

    private Member member(String channelId, String userId) {
        Map<String, Member> members = channels.get(channelId);
        return members == null || userId == null ? null : members.get(userId);
    }

    private BinResponseCode exchange(Connection connection, BinRequest request) {
        Member member = connection.member;
        if (member == null) {
            return BinResponseCode.NotFound;
        }
        String to = text(request, 2);
        if (!RELAY_ID.equals(to)) {
            Member target = member(member.channelId, to);
            if (target == null) {
                return BinResponseCode.NotFound;
            }
            BinRequest forward = new BinRequest((byte) 2);
            forward.addHeader(new BinHeader(BinMessage.HEADER_KEY, nextKey++));
            forward.addHeader(new BinHeader((byte) 10, request.Type.getInt64()));
            forward.addHeader(new BinHeader((byte) 1, member.userId));
            forward.addHeader(new BinHeader((byte) 2, to));
            forward.addHeader(new BinHeader((byte) 18, member.channelId));
            forward.addBody(request.getBody());
            target.connection.send(forward);
            return BinResponseCode.OK;
        }
        if (request.Type.getInt64() == 1) {
            String offer = JsonParser.parseString(request.getBody().getString()).getAsJsonObject().get("sdp").getAsString();
            respond(connection, request, BinResponseCode.OK, null);
            String tracks = tracks(offer);
            boolean changed = !tracks.equals(member.tracks);
            member.tracks = tracks;
            member.negotiated = true;
            JsonObject answer = new JsonObject();
            answer.addProperty("type", "answer");
            answer.addProperty("sdp", answer(member, offer));
            BinRequest reply = new BinRequest((byte) 2);
            reply.addHeader(new BinHeader(BinMessage.HEADER_KEY, nextKey++));
            reply.addHeader(new BinHeader((byte) 10, 2L));
            reply.addHeader(new BinHeader((byte) 1, RELAY_ID));
            reply.addHeader(new BinHeader((byte) 2, member.userId));
            reply.addHeader(new BinHeader((byte) 18, member.channelId));
            reply.addBody(new BinBody(answer.toString()));
            connection.send(reply);
            if (changed) {
                for (Member other : channels.get(member.channelId).values()) {
                    if (other != member && other.negotiated) {
                        askOffer(other, RELAY_ID);
                    }
                }
            }
            return null;
        }
        return BinResponseCode.OK;
    }

    /** The ssrc lines of an SDP, each prefixed by its section's kind. */
    private static String tracks(String sdp) {
        StringBuilder tracks = new StringBuilder();
        String kind = "";
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                kind = line.substring(2, line.indexOf(' '));
            } else if (line.startsWith("a=ssrc:") && line.contains(" msid:")) {
                tracks.append(kind).append(' ').append(line).append('\n');
            }
        }
        return tracks.toString();
    }

    /** The offer's sections and codecs, with the relay's candidate and the other members' tracks. */
    private String answer(Member member, String offer) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- ").append(server.getLocalPort()).append(' ').append(nextKey++)
                .append(" IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\na=group:BUNDLE audio video\r\n");
        String kind = null;
        for (String line : (offer + "\r\nm=end 0").split("\r?\n")) {
            if (line.startsWith("m=")) {
                if (kind != null) {
                    sdp.append("a=candidate:1 1 udp 2122260223 127.0.0.1 ").append(server.getLocalPort())
                            .append(" typ host\r\n");
                    for (Member other : channels.get(member.channelId).values()) {
                        for (String track : other == member ? new String[0] : other.tracks.split("\n")) {
                            if (track.startsWith(kind + " ")) {
                                sdp.append(track.substring(kind.length() + 1)).append("\r\n");
                            }
                        }
                    }
                }
                kind = line.substring(2, line.indexOf(' '));
                if (!"end".equals(kind)) {
                    sdp.append(line).append("\r\nc=IN IP4 127.0.0.1\r\na=mid:").append(kind).append("\r\na=sendrecv\r\na=rtcp-mux\r\n");
                }
            } else if (kind != null && (line.startsWith("a=rtpmap:") || line.startsWith("a=fmtp:"))) {
                sdp.append(line).append("\r\n");
            }
        }
        return sdp.toString();
    }

    private BinResponseCode whiteboard(Connection connection, BinRequest request, int event) {
        Member member = connection.member;
        String channelId = text(request, 18);
        if (member == null || !member.channelId.equals(channelId)) {
            return BinResponseCode.NotFound;
        }
        String url = whiteboards.get(channelId);
        if (event == 1 && url == null) {
            url = backend.baseUrl() + "/rtc/ewb?channel=" + channelId;
            whiteboards.put(channelId, url);
            BinRequest notify = request(16, 2);
            notify.addHeader(new BinHeader((byte) -5, member.userId));
            others(member, notify);
        }
        respond(connection, request, BinResponseCode.OK, url == null ? "" : url);
        return null;
    }

    private BinResponseCode manage(Connection connection, BinRequest request, int event) {
        Member member = connection.member;
        if (member == null || !member.channelId.equals(text(request, 18))) {
            return BinResponseCode.NotFound;
        }
        long index = number(request, 22, 0);
        BinRequest forward = request(17, event);
        forward.addHeader(new BinHeader((byte) 1, member.userId));
        forward.addHeader(new BinHeader((byte) 22, index));
        if (event == 2) {
            if (index == 3) {
                respond(connection, request, BinResponseCode.OK, backend.baseUrl() + "/rtc/invite?channel=" + member.channelId);
                return null;
            }
            for (Member other : channels.get(member.channelId).values()) {
                if (other != member && other.userType == 3) {
                    other.connection.send(forward);
                    return BinResponseCode.OK;
                }
            }
            others(member, forward);
            return BinResponseCode.OK;
        }
        Member target = member(member.channelId, text(request, 2));
        if (target == null) {
            return BinResponseCode.NotFound;
        }
        forward.addHeader(new BinHeader((byte) 2, target.userId));
        if (request.containsHeader((byte) 10)) {
            forward.addHeader(new BinHeader((byte) 10, number(request, 10, 0)));
        }
        if (event == 4) {
            forward.addHeader(new BinHeader((byte) -5, member.channelId));
            forward.addHeader(new BinHeader((byte) 19, number(request, 19, 0)));
        }
        target.connection.send(forward);
        if (event == 1) {
            respond(connection, request, BinResponseCode.OK, null);
            if (index == 1 || index == 2) {
                target.userType = index == 1 ? 2 : 1;
            } else if (index == 3) {
                leave(target);
            }
            return null;
        }
        return BinResponseCode.OK;
    }

    private BinResponseCode probe(Connection connection, BinRequest request, int event) {
        if (event == 3) {
            JsonObject target = new JsonObject();
            target.addProperty("IP", LocalBackend.HOST);
            target.addProperty("Port", probe.getLocalPort());
            target.addProperty("Interval", 1);
            target.addProperty("Count", 2);
            target.addProperty("PayloadSize", 56);
            target.addProperty("Protocal", 1);
            respond(connection, request, BinResponseCode.OK, "[" + target + "]");
            return null;
        }
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("uuid", text(request, 20));
        report.put("token", text(request, 21));
        report.put("report", request.getBody() == null ? "" : request.getBody().getString());
        backend.store.insert("rtc/sniffer-reports", report);
        return BinResponseCode.OK;
    }
}
