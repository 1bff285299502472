package cn.rongcloud.rtc;

import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinBody;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinHeader;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinMessage;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinMessageParser;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinMessageType;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinRequest;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The remote user of a test: a raw signalling client that joins a channel with a token, publishes
 * one audio and one video track when asked for an offer, acknowledges the server's requests and
 * keeps them for the test to read.
 */
class RtcTestPeer {
    final LinkedBlockingQueue<BinMessage> requests = new LinkedBlockingQueue<>();
    final LinkedBlockingQueue<BinMessage> responses = new LinkedBlockingQueue<>();
    private final Socket socket;
    private final String userId;
    private final String channelId;
    private long key = 1;

    RtcTestPeer(String address, String userId, String channelId) throws IOException {
        String[] hostPort = address.split(":");
        socket = new Socket(hostPort[0], Integer.parseInt(hostPort[1]));
        this.userId = userId;
        this.channelId = channelId;
        Thread reader = new Thread(this::read);
        reader.setDaemon(true);
        reader.start();
    }

    BinRequest request(int method, int event) {
        BinRequest request = new BinRequest((byte) method);
        request.addHeader(new BinHeader(BinMessage.HEADER_KEY, key++));
        request.addHeader(new BinHeader((byte) 13, event));
        request.addHeader(new BinHeader((byte) 18, channelId));
        return request;
    }

    void join(String token, long userType) throws IOException {
        BinRequest join = request(3, 4);
        join.addHeader(new BinHeader((byte) 29, userId.toUpperCase()));
        join.addHeader(new BinHeader((byte) 10, userType));
        join.addHeader(new BinHeader((byte) 22, 1L));
        join.addBody(new BinBody(token));
        send(join);
    }

    synchronized void send(BinMessage message) throws IOException {
        socket.getOutputStream().write(message.toBytes());
    }

    /** The next request from the server of that method and event (an exchange's type), skipping others. */
    BinMessage next(int method, int event) throws InterruptedException {
        for (BinMessage m; (m = requests.poll(10, TimeUnit.SECONDS)) != null; ) {
            BinHeader kind = m.Event != null ? m.Event : m.Type;
            if (m.getMethod() == method && kind != null && kind.getInt64() == event) {
                return m;
            }
        }
        throw new AssertionError("no request " + method + "/" + event + " for " + userId);
    }

    /** Whether one of the relay's next answers holds that text. */
    boolean answerNaming(String text) throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            if (next(2, 2).getBody().getString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    void close() throws IOException {
        socket.close();
    }

    private void read() {
        BinMessageParser parser = new BinMessageParser();
        byte[] buffer = new byte[16 * 1024];
        try (InputStream in = socket.getInputStream()) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                for (BinMessage message : parser.parse(buffer, n)) {
                    if (message.isMessageType(BinMessageType.CinResponse)) {
                        responses.add(message);
                        continue;
                    }
                    requests.add(message);
                    send(new BinResponse(message.toRequest(), (byte) -128));
                    if (message.getMethod() == 4 && message.Event.getInt64() == 3) {
                        offer();
                    }
                }
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void offer() throws IOException {
        String sdp = "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtpmap:111 opus/48000/2\r\na=ssrc:11 msid:" + userId + " " + userId + "a1\r\n"
                + "m=video 9 UDP/TLS/RTP/SAVPF 100\r\na=rtpmap:100 H264/90000\r\na=ssrc:12 msid:" + userId + " " + userId + "v1\r\n";
        BinRequest offer = new BinRequest((byte) 2);
        offer.addHeader(new BinHeader(BinMessage.HEADER_KEY, key++));
        offer.addHeader(new BinHeader((byte) 10, 1L));
        offer.addHeader(new BinHeader((byte) 18, channelId));
        offer.addHeader(new BinHeader((byte) 1, userId));
        offer.addHeader(new BinHeader((byte) 2, "relay"));
        offer.addBody(new BinBody("{\"type\":\"offer\",\"sdp\":\"" + sdp.replace("\r\n", "\\r\\n") + "\"}"));
        send(offer);
    }
}
