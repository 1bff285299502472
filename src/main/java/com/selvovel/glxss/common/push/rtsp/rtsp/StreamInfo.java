package com.selvovel.glxss.common.push.rtsp.rtsp;

import java.util.List;

/**
 * The stream an RtspServer serves: its H.264 parameter sets for DESCRIBE, and the clients that
 * start playing (their RTP socket is ready) or go away.
 */
public interface StreamInfo {
    void onStart();

    List<byte[]> getSpsPps();

    void onClientConnect(RequestInfo requestInfo);

    void onClientDisConnect(RequestInfo requestInfo);
}
