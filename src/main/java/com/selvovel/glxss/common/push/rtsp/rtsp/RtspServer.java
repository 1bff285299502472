/*
 * Serves one H.264 video track and one AAC audio track over RTSP. The constructor binds the
 * listening socket, and start() runs an accept loop on its own thread that spawns a thread per
 * connection. Each connection thread reads requests one at a time, parses the request line and
 * headers, and dispatches to a handler that writes the reply. A PLAY request builds an RTP socket
 * for the connection and passes its RequestInfo to the shared StreamInfo, which is also told when
 * accepting begins and when each connection ends. stop() clears the volatile running flag that
 * every loop checks and closes the listening socket.
 */
package com.selvovel.glxss.common.push.rtsp.rtsp;

import android.util.Base64;

import com.selvovel.glxss.common.push.rtsp.rtp.sockets.BaseRtpSocket;
import com.selvovel.glxss.common.push.rtsp.utils.Utility;
import com.selvovel.android.library.common.utils.LogUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class RtspServer {
    private final int serverPort;
    private StreamInfo streamInfo;
    /**
     * Volatile because stop() writes it on the caller's thread while the accept thread and every
     * client thread read it.
     */
    private volatile boolean running;
    private Thread serverThread;
    private ServerSocket serverSocket;
    private int audioSampleRate = 44100;
    private int audioChannels = 1;
    private int maxPacketSize = 1210;
    private int videoFrameRate = 30;
    /**
     * Binding happens here, so a bind failure is only printed and leaves serverSocket null, which
     * start() then reports and ignores.
     */
    public RtspServer(int port, StreamInfo streamInfo, int audioSampleRate, int audioChannel, int videoFrameRate) {
        this.serverPort = port;
        this.streamInfo = streamInfo;
        this.audioChannels = audioChannel;
        this.audioSampleRate = audioSampleRate;
        this.videoFrameRate = videoFrameRate;
        try {
            serverSocket = new ServerSocket(port);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void start() {
        if (serverSocket == null) {
            LogUtil.i("RtspServer:", "server socket not available.");
            return;
        }
        serverThread = new Thread(new Runnable() {
            public void run() {
                // The flag is raised on the accept thread itself, just before StreamInfo is told
                // that serving has started.
                running = true;
                streamInfo.onStart();
                while (running) {
                    final Socket s;
                    try {
                        // Blocks until a client connects; closing the socket in stop() makes this
                        // throw, which is the normal way the loop ends.
                        s = serverSocket.accept();
                    } catch (IOException e) {
                        break;
                    }
                    // Each connection gets its own thread, so a client blocked mid-request never
                    // holds up accept.
                    Thread th = new Thread(new Runnable() {
                        public void run() {
                            handleClient(s);
                        }
                    });
                    th.start();
                }
                LogUtil.i("RtspServer:", "exit accept.");
            }
        });
        serverThread.start();
    }

    public String getServerUrl() {
        // The URL carries no path; tracks are addressed as /trackID=0 and /trackID=1 under it in
        // the DESCRIBE reply.
        return "rtsp://" + Utility.getLocalIpAddress() + ":" + serverPort;
    }

    /**
     * Closing the server socket is what unblocks accept(); connections that are already open are
     * left to their own threads.
     */
    public void stop() {
        try {
            running = false;
            if(serverSocket != null) {
                serverSocket.close();
            }
            if(serverThread != null) {
                serverThread.interrupt();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The client address stored in ctx becomes the RTP destination once PLAY arrives. The loop
     * ends when a handler returns false (TEARDOWN, a rejected DESCRIBE or SETUP, an unknown
     * method) or the stream closes. Cleanup and the StreamInfo disconnect notice run in every
     * case, even for clients that never played.
     */
    private void handleClient(Socket socket) {
        RequestInfo ctx = new RequestInfo();
        ctx.infor = new RequestInfo.RtpSocketInfor();
        ctx.infor.host = socket.getInetAddress();
        ctx.socket = socket;

        DataInputStream in;
        PrintWriter out;

        try {
            in = new DataInputStream(socket.getInputStream());
            out = new PrintWriter(socket.getOutputStream());

            while (running) {
                boolean keepAlive = processRequest(in, out, ctx);
                if (!keepAlive) {
                    LogUtil.i("RtspServer", "client removed:" + ctx.socket.getInetAddress());
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        cleanupClient(ctx);
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.i("RtspServer", "handle client finish.");
    }

    private boolean processRequest(DataInputStream in, PrintWriter out, RequestInfo ctx) throws IOException {
        RtspMethod method = RtspMethod.NA;
        Map<String, String> headers = new HashMap<String, String>();
        boolean ret = false;

        String line = in.readLine();
        if (line == null) {
            LogUtil.d("RtspServer", "line is empty");
            return false;
        }
        line = line.toUpperCase();
        while (running) {
            if (line.startsWith("OPTIONS")) {
                method = RtspMethod.Options;
            } else if (line.startsWith("DESCRIBE")) {
                method = RtspMethod.Describe;
            } else if (line.startsWith("SETUP")) {
                method = RtspMethod.Setup;
            } else if (line.startsWith("PLAY")) {
                method = RtspMethod.Play;
            } else if (line.startsWith("GET_PARAMETER")) {
                method = RtspMethod.GetParameter;
            } else if (line.startsWith("TEARDOWN")) {
                method = RtspMethod.TearDown;
            }

            // index > 0 skips lines with no colon and lines that begin with one.
            int index = line.indexOf(":", 0);
            if (index > 0) {
                String key = line.substring(0, index).trim().toUpperCase();
                String value = line.substring(index + 1).trim();
                headers.put(key, value);
            }
            // The blank line that closes the header block is checked after parsing, because it
            // holds no colon and so adds nothing to the map.
            if (line.length() == 0) {
                break;
            }
            line = in.readLine();
            if (line == null) {
                LogUtil.d("RtspServer", "connection closed while reading headers");
                return false;
            }
        }

        // A request line matching no known verb leaves method as NA, so ret stays false and the
        // connection is closed.
        switch (method) {
            case Options:
                ret = handleOptions(headers, out);
                break;
            case Describe:
                ret = handleDescribe(headers, out);
                break;
            case Setup:
                ret = handleSetup(headers, out, ctx);
                break;
            case Play:
                ret = handlePlay(headers, out, ctx);
                // Streaming is wired up even before the PLAY reply is flushed below.
                startStreaming(ctx);
                break;
            case GetParameter:
                ret = handleGetParameter(headers, out, ctx);
                break;
            case TearDown:
                ret = handleTearDown(headers, out, ctx);
                break;
        }

        // PrintWriter buffers; nothing reaches the client until this flush.
        out.flush();

        // After PLAY over TCP, this thread only reads and discards incoming bytes until end of
        // stream, so later requests on this connection are never parsed. When the peer closes,
        // true is returned, the next readLine gets null, and handleClient cleans up.
        if (method == RtspMethod.Play && ctx.infor.protocol == Protocol.TCP) {
            //for tcp, we should notify when connect broken so that we can remove client from server.
            byte[] data = new byte[1024];
            while (running) {
                if (-1 == in.read(data)) {
                    LogUtil.d("RtspServer", "tcp connecton broken.");
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Both the connection's output stream and the client host address are handed to the RTP
     * socket. If getOutputStream fails, out stays null and is passed on as is.
     */
    private void startStreaming(RequestInfo ctx) {
        OutputStream out = null;
        try {
            out = ctx.socket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ctx.rtpSocket = BaseRtpSocket.getInstance(null, ctx.infor);
        ctx.rtpSocket.setDataStream(out, ctx.infor.host.getHostAddress());
        streamInfo.onClientConnect(ctx);
    }

    /**
     * Runs once per ended connection, whether or not PLAY was ever reached.
     */
    private void cleanupClient(RequestInfo ctx) {
        streamInfo.onClientDisConnect(ctx);
        LogUtil.i("remove:" + ctx.socket.getInetAddress());
    }

    /**
     * Every reply reports 200 OK. CSeq is echoed from the upper-cased key, so a request without
     * one gets "Cseq: null".
     */
    private void writeBaseHeaders(Map<String, String> headers, PrintWriter out) {
        out.write("RTSP/1.0 200 OK\r\n");
        String cseq = headers.get("CSEQ");
        out.write("Cseq: " + cseq + "\r\n");
        out.write("Server: RtspServer\r\n");
    }

    private boolean handleOptions(Map<String, String> headers, PrintWriter out) {
        writeBaseHeaders(headers, out);
        out.write("Public: OPTIONS,DESCRIBE,SETUP,TEARDOWN,PLAY\r\n");
        out.write("Content-Length: 0\r\n");
        out.write("\r\n");
        return true;
    }

    /**
     * Returns false without writing anything while no SPS/PPS is known, which closes the
     * connection. Non-null parameter sets are Base64-encoded and comma-joined for
     * sprop-parameter-sets.
     */
    private boolean handleDescribe(Map<String, String> headers, PrintWriter out) {
        String ip = Utility.getLocalIpAddress();

        if (streamInfo == null || streamInfo.getSpsPps() == null) {
            return false;
        }
        if(streamInfo.getSpsPps().size() == 0) {
            return false;
        }
        String sps_pps_token = "";
        for (byte[] token : streamInfo.getSpsPps()) {
            if(token == null) {
                continue;
            }
            if(sps_pps_token.length() != 0) {
                sps_pps_token += ",";
            }
            sps_pps_token += Base64.encodeToString(
                    token, 0, token.length, Base64.NO_WRAP);
        }
        if(sps_pps_token.length() == 0) {
            sps_pps_token = "Z01AHuiAbB7zeAiAAAADAIAAABgHixaJ,aOvvIA==";
        }

        // The profile comes from the first parameter set the token carries, which is the
        // fallback's when every entry is null.
        byte[] datas = Base64.decode(sps_pps_token.split(",")[0], Base64.NO_WRAP);
        // Bytes 1 to 3 of an SPS follow its NAL header and hold profile, constraint flags and
        // level. For example, 67 42 80 1f gives "42801f".
        String profile_level_id = bytesToHex(datas, 1, 3);

        StringBuilder sb = new StringBuilder();
        sb.append("v=0\r\n");
        sb.append("o=- 3331435948 1116907222000 IN IP4 " + ip + "\r\n");
        sb.append("c=IN IP4 0.0.0.0\r\n");
        sb.append("t=0 0\r\n");
        sb.append("m=video 0 RTP/AVP 96\r\n");
        sb.append("a=control:rtsp://" + ip + ":" + serverPort + "/trackID=0\r\n");
        sb.append("a=rtpmap:96 H264/90000\r\n");
        sb.append("a=fmtp:96 packetization-mode=1;profile-level-id=" + profile_level_id + ";sprop-parameter-sets=" + sps_pps_token + ";\r\n");
        sb.append("a=StreamName:string;\"ACME DemoVideo track\";\r\n");
        sb.append("m=audio 0 RTP/AVP 96\r\n");
        sb.append("a=control:rtsp://" + ip + ":" + serverPort + "/trackID=1\r\n");
        // Both media lines reuse payload type 96, each bound to its own control URL.
        sb.append("a=rtpmap:96 mpeg4-generic/" + audioSampleRate + "/" + audioChannels + "\r\n");
        // AAC AudioSpecificConfig: object type 2 (AAC LC), sampling rate index, channel count
        int config = 0x1000 | ((getSampleRateIndex(audioSampleRate) & 0x0f) << 7) | ((audioChannels & 0x0f) << 3);
        sb.append("a=fmtp:96 streamtype=5; profile-level-id=15; mode=AAC-hbr; config=" + Integer.toHexString(config) + "; SizeLength=13; IndexLength=3; IndexDeltaLength=3; Profile=1;\r\n");
        sb.append("a=StreamName:string;\"ACME DemoAudio track\";\r\n");

        writeBaseHeaders(headers, out);
        out.write("Content-Type: application/sdp\r\n");
        // The length is a character count, which matches the byte count because the SDP text built
        // here is ASCII.
        out.write("Content-Length: " + sb.length() + "\r\n");
        out.write("\r\n");
        out.write(sb.toString());
        return true;
    }

    /**
     * The Transport value keeps the client's case. "RTP/AVP;unicast;client_port=5000-5001" yields
     * UDP with RTP port 5000 and RTCP port 5001. "RTP/AVP/TCP;unicast;interleaved=2-3" yields TCP
     * on channel 2, with port left at 0.
     */
    private boolean handleSetup(Map<String, String> headers, PrintWriter out, RequestInfo ctx) {
        String transport = headers.get("TRANSPORT");
        String request = headers.get("SETUP RTSP");
        if (transport == null || request == null) {
            return false;
        }

        int port = 0;
        int channel = 0;
        Protocol protocol = Protocol.UDP;
        try {
            int idx = transport.indexOf("client_port=");
            // A value that starts with "client_port=" (index 0) is not parsed. A pair with no '-'
            // makes substring throw, which the catch below turns into a rejected SETUP.
            if(idx > 0) {
                port = Integer.parseInt(transport.substring(
                        transport.indexOf("=", idx)+1, transport.indexOf("-", idx)).trim());
            }

            // The match is case-sensitive and must not be at position 0.
            if (transport.indexOf("TCP") > 0) {
                protocol = Protocol.TCP;
            }

            if (protocol == Protocol.TCP) {
                int i = transport.indexOf("interleaved");
                if(i > 0) {
                    int start = transport.indexOf("=", i) + 1;
                    channel = Integer.parseInt(transport.substring(
                            start, transport.indexOf("-", start)).trim());
                }
            }
        } catch (NumberFormatException e) {
            LogUtil.d("RtspServer", "invalid transport header");
            return false;
        } catch (IndexOutOfBoundsException e) {
            LogUtil.d("RtspServer", "invalid transport header");
            return false;
        }
        // The upper bounds keep port + 1 and channel + 1 valid, since the reply and the RTCP port
        // use the next value.
        if (port < 0 || port > 65534 || channel < 0 || channel > 254) {
            LogUtil.d("RtspServer", "invalid transport header");
            return false;
        }

        // Headers are written only after validation, so a rejected SETUP sends no reply and the
        // connection closes.
        writeBaseHeaders(headers, out);

        // Protocol is per connection, so the last SETUP decides it for both tracks.
        ctx.infor.protocol = protocol;

        // The request-line value is upper-cased, hence TRACKID. A SETUP naming neither track
        // stores no ports but is still answered.
        if (request.indexOf("TRACKID=0") > 0) {
            ctx.infor.videoRtpPort = port;
            ctx.infor.videoRtcpPort = port + 1;
            ctx.infor.videoChannel = channel;
        } else if (request.indexOf("TRACKID=1") > 0) {
            ctx.infor.audioRtpPort = port;
            ctx.infor.audioRtcpPort = port + 1;
            ctx.infor.audioChannel = channel;
        }

        if(ctx.infor.protocol == Protocol.TCP) {
            // The reply echoes the client's channel or port pair and offers no server ports.
            out.write("Transport: RTP/AVP/TCP;unicast;interleaved=" + channel + "-" + (channel+1) +  ";ssrc=E257CDCD;mode=play\r\n");
        } else {
            out.write("Transport: RTP/AVP/UDP;unicast;client_port=" + port + "-" + (port + 1) + ";mode=play\r\n");
        }
        out.write("Session: 12345678\r\n");
        out.write("Content-Length: 0\r\n");
        out.write("\r\n");
        return true;
    }

    private boolean handlePlay(Map<String, String> headers, PrintWriter out, RequestInfo ctx) {
        writeBaseHeaders(headers, out);
        out.write("Session: 12345678\r\n");
        out.write("Content-Length: 0\r\n");
        out.write("\r\n");
        return true;
    }

    /**
     * Answered the same as PLAY, so it keeps the connection open.
     */
    private boolean handleGetParameter(Map<String, String> headers, PrintWriter out, RequestInfo ctx) {
        writeBaseHeaders(headers, out);
        out.write("Session: 12345678\r\n");
        out.write("Content-Length: 0\r\n");
        out.write("\r\n");
        return true;
    }

    private boolean handleTearDown(Map<String, String> headers, PrintWriter out, RequestInfo ctx) {
        writeBaseHeaders(headers, out);
        out.write("Session: 12345678\r\n");
        out.write("Content-Length: 0\r\n");
        out.write("\r\n");
        // false makes handleClient leave its loop and run cleanup.
        return false;
    }

    /**
     * Requires offset + byteNum <= bytes.length. Masking with 255 reads each byte as unsigned, and
     * single digits are zero-padded: 0x0f becomes "0f".
     */
    private String bytesToHex(byte[] bytes, int offset, int byteNum) {
        StringBuilder stringBuilder = new StringBuilder();

        for(int i = offset; i < offset + byteNum; i++) {
            String hexByte = Integer.toHexString(bytes[i] & 255);
            if (hexByte.length() < 2) {
                hexByte = "0" + hexByte;
            }
            stringBuilder.append(hexByte);
        }
        return stringBuilder.toString();
    }

    /**
     * Maps a rate to the AAC sampling-frequency index. Any rate not listed falls back to 0, the
     * same index as 96000.
     */
    private static int getSampleRateIndex(int samplingRate) {
        switch (samplingRate) {
            case 96000:
                return 0;
            case 88200:
                return 1;
            case 64000:
                return 2;
            case 48000:
                return 3;
            case 44100:
                return 4;
            case 32000:
                return 5;
            case 24000:
                return 6;
            case 22050:
                return 7;
            case 16000:
                return 8;
            case 12000:
                return 9;
            case 11025:
                return 10;
            case 8000:
                return 11;
            case 7350:
                return 12;
            default:
                return 0;
        }
    }

    enum RtspMethod {
        /**
         * NA is the starting value and remains when the request line matches no listed verb.
         */
        NA, Options, Describe, Setup, Play, GetParameter, TearDown
    }
}
