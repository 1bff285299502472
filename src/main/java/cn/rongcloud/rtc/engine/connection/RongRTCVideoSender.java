package cn.rongcloud.rtc.engine.connection;

import cn.rongcloud.rtc.core.SenderVideoCapture;

/**
 * <p>
 * RongRTCVideoSender 是视频数据发送者，使用该类以便于将视频数据透传到引擎
 * </p><br>
 */
public class RongRTCVideoSender {

    /**
     * Null until setSenderVideoCapture is called. Frames sent before that are silently dropped.
     */
    SenderVideoCapture senderVideoCapture;
    private int adaptedWidth;
    private int adaptedHeight;
    private int fps;

    /**
     * 视频发送者
     *
     * @param adaptedWidth 视频宽
     * @param adaptedHeight 视频高
     * @param fps 视频帧率
     */
    public RongRTCVideoSender(int adaptedWidth, int adaptedHeight, int fps) {
        this.adaptedWidth = adaptedWidth;
        this.adaptedHeight = adaptedHeight;
        this.fps = fps;
    }

    /**
     * 设置视频采集对象
     */
    public void setSenderVideoCapture(SenderVideoCapture senderVideoCapture) {
        this.senderVideoCapture = senderVideoCapture;
    }

    /**
     * 向引擎传输byte[]类型帧数据
     * @param data byte[]类型数据
     * @param width 视频宽度
     * @param height 视频高度
     * @param rotation 帧角度
     */
    public void sendByteBufferFrame(byte[] data, int width, int height, int  rotation) {
        // Read the field once into a local, so a concurrent setSenderVideoCapture(null) cannot
        // null it between the check and the call.
        SenderVideoCapture senderVideoCapture = this.senderVideoCapture;
        if (senderVideoCapture != null) {
            senderVideoCapture.onByteBufferFrameCaptured(data, width, height, rotation);
        }
    }

    /**
     * 向引擎传输texture类型帧数据
     * @param oesTextureId {@link Integer}类型数据
     * @param width 视频帧数据宽度
     * @param height 视频帧数据高度
     * @param transformMatrix 从 SurfaceTexture 获取的 transform Matrix
     * @param rotation 帧角度
     * @param timestampNs     帧捕获的时间戳
     */
    public void sendTextureFrame(int oesTextureId, int width, int height, float[] transformMatrix, int rotation, long timestampNs) {
        // Same single read as in sendByteBufferFrame, for the same reason.
        SenderVideoCapture senderVideoCapture = this.senderVideoCapture;
        if (senderVideoCapture != null) {
            senderVideoCapture.onTextureFrameCaptured(oesTextureId, width, height, transformMatrix, rotation, timestampNs);
        }
    }

}
