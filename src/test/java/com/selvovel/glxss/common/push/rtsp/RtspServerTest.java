package com.selvovel.glxss.common.push.rtsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selvovel.glxss.common.push.rtsp.rtsp.Protocol;
import com.selvovel.glxss.common.push.rtsp.rtsp.RequestInfo;
import com.selvovel.glxss.common.push.rtsp.rtsp.RtspServer;
import com.selvovel.glxss.common.push.rtsp.rtsp.StreamInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A player asks the glasses' local RTSP server for its stream over TCP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RtspServerTest {
    private static String request(BufferedReader in, PrintWriter out, String request) throws Exception {
        out.print(request + "\r\n\r\n");
        out.flush();
        StringBuilder response = new StringBuilder();
        int length = 0;
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            response.append(line).append('\n');
            if (line.startsWith("Content-Length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        char[] body = new char[length];
        for (int read = 0; read < length; ) {
            read += in.read(body, read, length - read);
        }
        return response.append(body).toString();
    }

    @Test
    public void aPlayerDescribesSetsUpAndPlaysTheStream() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ArrayBlockingQueue<RequestInfo> players = new ArrayBlockingQueue<>(1);
        RtspServer server = new RtspServer(port, new StreamInfo() {
            @Override
            public void onStart() {
            }

            @Override
            public List<byte[]> getSpsPps() {
                return Arrays.asList(new byte[]{0x67, 0x42, (byte) 0xc0, 0x1f}, new byte[]{0x68, (byte) 0xce, 0x3c, (byte) 0x80});
            }

            @Override
            public void onClientConnect(RequestInfo requestInfo) {
                players.offer(requestInfo);
            }

            @Override
            public void onClientDisConnect(RequestInfo requestInfo) {
            }
        }, 16000, 1, 30);
        server.start();
        try (Socket player = new Socket("127.0.0.1", port)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(player.getInputStream()));
            PrintWriter out = new PrintWriter(player.getOutputStream());
            assertTrue(request(in, out, "OPTIONS rtsp://127.0.0.1 RTSP/1.0\r\nCSeq: 1").contains("Public: OPTIONS,DESCRIBE,SETUP,TEARDOWN,PLAY"));
            String sdp = request(in, out, "DESCRIBE rtsp://127.0.0.1 RTSP/1.0\r\nCSeq: 2");
            assertTrue(sdp, sdp.contains("profile-level-id=42c01f;sprop-parameter-sets=Z0LAHw==,aM48gA==;"));
            assertTrue(sdp, sdp.contains("a=rtpmap:96 mpeg4-generic/16000/1"));
            String setup = request(in, out, "SETUP rtsp://127.0.0.1/trackID=0 RTSP/1.0\r\nCSeq: 3\r\nTransport: RTP/AVP/TCP;unicast;interleaved=0-1");
            assertTrue(setup, setup.contains("Transport: RTP/AVP/TCP;unicast;interleaved=0-1"));
            assertTrue(request(in, out, "PLAY rtsp://127.0.0.1 RTSP/1.0\r\nCSeq: 4\r\nSession: 12345678").startsWith("RTSP/1.0 200 OK"));
            RequestInfo playing = players.poll(5, TimeUnit.SECONDS);
            assertNotNull(playing);
            assertEquals(Protocol.TCP, playing.infor.protocol);
            assertNotNull(playing.rtpSocket);
            try (Socket another = new Socket("127.0.0.1", port)) {
                another.setSoTimeout(5000);
                BufferedReader in2 = new BufferedReader(new InputStreamReader(another.getInputStream()));
                PrintWriter out2 = new PrintWriter(another.getOutputStream());
                request(in2, out2, "SETUP rtsp://127.0.0.1/trackID=0 RTSP/1.0\r\nCSeq: 1\r\nTransport: RTP/AVP;unicast;client_port=5000-5001");
                request(in2, out2, "PLAY rtsp://127.0.0.1 RTSP/1.0\r\nCSeq: 2\r\nSession: 12345678");
                assertTrue(request(in2, out2, "TEARDOWN rtsp://127.0.0.1 RTSP/1.0\r\nCSeq: 3\r\nSession: 12345678").startsWith("RTSP/1.0 200 OK"));
                assertEquals(-1, in2.read());
            }
        } finally {
            server.stop();
        }
    }
}
