package com.selvovel.glxsslivesdk.stream;

/**
 * An external video frame for LLSessionClient.pushExternalVideoFrame, which takes none yet.
 */
public class VideoFrame {
}
