package com.selvovel.glxss.common.push.rtsp.rtsp;

/**
 * How a client asked (SETUP) to get its RTP packets: UDP datagrams to its ports, or interleaved
 * in the RTSP TCP connection.
 */
public enum Protocol {
    UDP, TCP
}
