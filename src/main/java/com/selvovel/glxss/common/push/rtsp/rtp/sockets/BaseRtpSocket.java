package com.selvovel.glxss.common.push.rtsp.rtp.sockets;

import com.selvovel.glxss.common.push.rtsp.rtsp.Protocol;
import com.selvovel.glxss.common.push.rtsp.rtsp.RequestInfo;

import java.io.OutputStream;
import java.net.DatagramSocket;

/**
 * Where a client's RTP packets go: interleaved into its RTSP connection (TCP) or as datagrams to
 * its host and ports (UDP, on the given socket or one of its own).
 */
public class BaseRtpSocket {
    protected final DatagramSocket datagramSocket;
    protected final RequestInfo.RtpSocketInfor infor;
    protected OutputStream outputStream;
    protected String host;

    protected BaseRtpSocket(DatagramSocket datagramSocket, RequestInfo.RtpSocketInfor infor) {
        this.datagramSocket = datagramSocket;
        this.infor = infor;
    }

    public static BaseRtpSocket getInstance(DatagramSocket datagramSocket, RequestInfo.RtpSocketInfor infor) {
        if (infor.protocol != Protocol.TCP && datagramSocket == null) {
            try {
                datagramSocket = new DatagramSocket();
            } catch (java.net.SocketException e) {
                throw new IllegalStateException(e);
            }
        }
        return new BaseRtpSocket(datagramSocket, infor);
    }

    public void setDataStream(OutputStream outputStream, String host) {
        this.outputStream = outputStream;
        this.host = host;
    }
}
