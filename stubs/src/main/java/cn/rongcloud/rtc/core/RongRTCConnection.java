/*
 * Stand-in for the RongRTC WebRTC layer (cn.rongcloud.rtc.core), whose Java classes and native
 * library are not in the tree: the peer connection. Its offers and answers describe the local
 * streams (one audio and one video section, an "a=ssrc:<n> msid:<stream> <track>" line per track);
 * the remote description's ssrc lines are the remote streams, added and removed as they come and go.
 * Setting the first local description gathers one loopback host candidate; once both descriptions
 * are set, ICE connects. Statistics count what the local video tracks sent; nothing is received, as
 * no media is carried. Work and callbacks run on the connection's own thread.
 */
package cn.rongcloud.rtc.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RongRTCConnection {
    private static final Pattern SSRC = Pattern.compile("^a=ssrc:(\\d+) msid:(\\S+) (\\S+)$");
    private static final Pattern RTPMAP = Pattern.compile("^a=rtpmap:(\\d+) ([^/]+)/.*$");

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public enum ExternalEncryptType { ExternalEncryptNone, ExternalEncryptFileXor }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.NEGOTIATE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;
        public String encryptFilePath;
        public ExternalEncryptType externalEncryptType = ExternalEncryptType.ExternalEncryptNone;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    private final Observer observer;
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "RongRTCConnection");
        t.setDaemon(true);
        return t;
    });
    private final List<MediaStream> localStreams = new CopyOnWriteArrayList<>();
    private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final Map<String, long[]> lastFrames = new HashMap<>();
    private final String sessionId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
    private int version;
    private String iceUfrag;
    private volatile SessionDescription remoteDescription;
    private SessionDescription localDescription;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private volatile boolean disposed;

    RongRTCConnection(Observer observer) {
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        return stream != null && !localStreams.contains(stream) && localStreams.add(stream);
    }

    public void removeStream(MediaStream stream) {
        localStreams.remove(stream);
    }

    public boolean containsStream(MediaStream stream) {
        return stream != null && localStreams.contains(stream);
    }

    public void createOffer(final SdpObserver sdpObserver, final MediaConstraints constraints) {
        run(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER,
                describe(constraints.isTrue("IceRestart")))));
    }

    public void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        run(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("no remote offer to answer");
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, describe(false)));
            }
        });
    }

    public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription description) {
        run(() -> {
            boolean first = localDescription == null;
            localDescription = description;
            observer.onSignalingChange(description.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            if (first) {
                observer.onIceGatheringChange(IceGatheringState.GATHERING);
                observer.onIceCandidate(new IceCandidate("audio", 0,
                        "candidate:1 1 udp 2122260223 127.0.0.1 " + (9000 + Math.abs(sessionId.hashCode() % 1000))
                                + " typ host generation 0"));
                observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            }
            sdpObserver.onSetSuccess();
            connectWhenReady();
        });
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription description) {
        run(() -> {
            remoteDescription = description;
            observer.onSignalingChange(description.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            updateRemoteStreams(description.description);
            sdpObserver.onSetSuccess();
            connectWhenReady();
        });
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        synchronized (remoteCandidates) {
            return remoteCandidates.add(candidate);
        }
    }

    public boolean removeIceCandidates(IceCandidate[] candidates) {
        synchronized (remoteCandidates) {
            return remoteCandidates.removeAll(Arrays.asList(candidates));
        }
    }

    /**
     * False once disposed; otherwise the reports arrive on the connection's thread.
     */
    public boolean getStats(final StatsObserver statsObserver, MediaStreamTrack track) {
        if (disposed) {
            return false;
        }
        run(() -> statsObserver.onComplete(statistics()));
        return true;
    }

    public void dispose() {
        disposed = true;
        thread.shutdown();
    }

    private void run(Runnable task) {
        if (!disposed) {
            thread.execute(task);
        }
    }

    private void connectWhenReady() {
        if (localDescription != null && remoteDescription != null && iceState != IceConnectionState.CONNECTED) {
            observer.onIceConnectionChange(iceState = IceConnectionState.CHECKING);
            observer.onIceConnectionChange(iceState = IceConnectionState.CONNECTED);
            observer.onIceConnectionReceivingChange(true);
        }
    }

    private String describe(boolean iceRestart) {
        if (iceUfrag == null || iceRestart) {
            iceUfrag = UUID.randomUUID().toString().substring(0, 8);
        }
        StringBuilder sdp = new StringBuilder("v=0\r\no=- ").append(sessionId).append(' ').append(++version)
                .append(" IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\na=group:BUNDLE audio video\r\n");
        for (String kind : new String[]{"audio", "video"}) {
            boolean audio = "audio".equals(kind);
            sdp.append("m=").append(kind).append(audio ? " 9 UDP/TLS/RTP/SAVPF 111" : " 9 UDP/TLS/RTP/SAVPF 96 98 100")
                    .append("\r\nc=IN IP4 0.0.0.0\r\na=ice-ufrag:").append(iceUfrag).append("\r\na=mid:").append(kind)
                    .append("\r\na=sendrecv\r\na=rtcp-mux\r\n")
                    .append(audio ? "a=rtpmap:111 opus/48000/2\r\n"
                            : "a=rtpmap:96 VP8/90000\r\na=rtpmap:98 VP9/90000\r\na=rtpmap:100 H264/90000\r\n");
            for (MediaStream stream : localStreams) {
                for (MediaStreamTrack track : audio ? stream.audioTracks : stream.videoTracks) {
                    sdp.append("a=ssrc:").append(ssrc(track)).append(" msid:").append(stream.label()).append(' ')
                            .append(track.id()).append("\r\n");
                }
            }
        }
        return sdp.toString();
    }

    private static long ssrc(MediaStreamTrack track) {
        return track.id().hashCode() & 0xFFFFFFFFL;
    }

    private void updateRemoteStreams(String description) {
        Map<String, MediaStream> described = new LinkedHashMap<>();
        String kind = "";
        for (String line : description.split("\r?\n")) {
            if (line.startsWith("m=")) {
                kind = line.substring(2, line.indexOf(' '));
            }
            Matcher ssrc = SSRC.matcher(line);
            if (ssrc.matches()) {
                MediaStream stream = described.computeIfAbsent(ssrc.group(2), MediaStream::new);
                if ("audio".equals(kind)) {
                    stream.addTrack(new AudioTrack(ssrc.group(3)));
                } else {
                    stream.addTrack(new VideoTrack(ssrc.group(3)));
                }
            }
        }
        for (String label : new ArrayList<>(remoteStreams.keySet())) {
            if (!described.containsKey(label)) {
                observer.onRemoveStream(remoteStreams.remove(label));
            }
        }
        for (Map.Entry<String, MediaStream> entry : described.entrySet()) {
            if (!remoteStreams.containsKey(entry.getKey())) {
                remoteStreams.put(entry.getKey(), entry.getValue());
                observer.onAddStream(entry.getValue());
            }
        }
    }

    /**
     * The name of the first video payload the remote side offers or answers.
     */
    private String videoCodec() {
        if (remoteDescription == null) {
            return "";
        }
        String first = null;
        for (String line : remoteDescription.description.split("\r?\n")) {
            if (line.startsWith("m=video")) {
                String[] parts = line.split(" ");
                first = parts.length > 3 ? parts[3] : null;
            }
            Matcher rtpmap = RTPMAP.matcher(line);
            if (first != null && rtpmap.matches() && rtpmap.group(1).equals(first)) {
                return rtpmap.group(2);
            }
        }
        return "";
    }

    private StatsReport[] statistics() {
        long now = System.currentTimeMillis();
        List<StatsReport> reports = new ArrayList<>();
        for (MediaStream stream : localStreams) {
            for (AudioTrack track : stream.audioTracks) {
                reports.add(report(track, now, "audio", "googCodecName", "opus", "bytesSent", "0", "packetsSent", "0",
                        "packetsLost", "0", "audioInputLevel", "0"));
            }
            for (VideoTrack track : stream.videoTracks) {
                long[] last = lastFrames.get(track.id());
                int frames = track.frames();
                long fps = last == null || now <= last[1] ? 0 : (frames - last[0]) * 1000 / (now - last[1]);
                lastFrames.put(track.id(), new long[]{frames, now});
                reports.add(report(track, now, "video", "googCodecName", videoCodec(), "bytesSent",
                        String.valueOf(track.bytes()), "packetsSent", String.valueOf(frames), "packetsLost", "0",
                        "googFrameWidthSent", String.valueOf(track.width()), "googFrameHeightSent",
                        String.valueOf(track.height()), "googFrameRateSent", String.valueOf(fps)));
            }
        }
        for (MediaStream stream : remoteStreams.values()) {
            for (AudioTrack track : stream.audioTracks) {
                reports.add(report(track, now, "audio", "bytesReceived", "0", "packetsReceived", "0", "packetsLost", "0",
                        "audioOutputLevel", "0"));
            }
            for (VideoTrack track : stream.videoTracks) {
                reports.add(report(track, now, "video", "googCodecName", videoCodec(), "bytesReceived", "0",
                        "packetsReceived", "0", "packetsLost", "0", "googFrameRateReceived", "0"));
            }
        }
        if (iceState == IceConnectionState.CONNECTED) {
            reports.add(new StatsReport("Conn-audio-1-0", "googCandidatePair", now, new StatsReport.Value[]{
                    new StatsReport.Value("googActiveConnection", "true"), new StatsReport.Value("googRtt", "0")}));
        }
        return reports.toArray(new StatsReport[0]);
    }

    private static StatsReport report(MediaStreamTrack track, long now, String mediaType, String... namesAndValues) {
        List<StatsReport.Value> values = new ArrayList<>();
        values.add(new StatsReport.Value("ssrc", String.valueOf(ssrc(track))));
        values.add(new StatsReport.Value("googTrackId", track.id()));
        values.add(new StatsReport.Value("mediaType", mediaType));
        for (int i = 0; i < namesAndValues.length; i += 2) {
            values.add(new StatsReport.Value(namesAndValues[i], namesAndValues[i + 1]));
        }
        return new StatsReport("ssrc_" + ssrc(track), "ssrc", now, values.toArray(new StatsReport.Value[0]));
    }
}
