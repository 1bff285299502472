package com.selvovel.glxss.common.push.rtsp.rtsp;

import com.selvovel.glxss.common.push.rtsp.rtp.sockets.BaseRtpSocket;

import java.net.InetAddress;
import java.net.Socket;

/**
 * One RTSP client: its connection, the transport its SETUP requests chose, and the RTP socket
 * made for it on PLAY.
 */
public class RequestInfo {
    public Socket socket;
    public RtpSocketInfor infor;
    public BaseRtpSocket rtpSocket;

    public static class RtpSocketInfor {
        public InetAddress host;
        public Protocol protocol;
        public int videoRtpPort;
        public int videoRtcpPort;
        public int videoChannel;
        public int audioRtpPort;
        public int audioRtcpPort;
        public int audioChannel;
    }
}
