package com.selvovel.glxss.common.push.rtsp.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.selvovel.glxss.common.push.StreamParam;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * The RTSP server's camera stream encodes NV21 camera frames to H.264 on the device's encoder (a
 * stand-in that puts each frame's first luma byte behind an IDR NAL header).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraStreamTest {
    @Test
    public void cameraFramesComeOutAsH264() throws Exception {
        int yuv = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.device.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 64, 48)).setIsEncoder(true)
                        .setColorFormats(new int[]{yuv}).build()).build());
        ShadowMediaCodec.addEncoder("OMX.device.avc.encoder", new ShadowMediaCodec.CodecConfig(64 * 48 * 3 / 2, 64,
                (in, out) -> out.putInt(1).put((byte) 0x65).put(in.get(0))));
        StreamParam param = new StreamParam();
        param.width = 64;
        param.height = 48;
        param.frameRate = 15;
        param.videoBitRate = 100000;
        ArrayBlockingQueue<byte[]> units = new ArrayBlockingQueue<>(8);
        CameraStream stream = new CameraStream(param, new onStreamDataCallback() {
            @Override
            public void onSpsPps(byte[] sps, byte[] pps) {
            }

            @Override
            public void onVideoStarted() {
            }

            @Override
            public void onH264Data(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
                byte[] unit = new byte[buffer.remaining()];
                buffer.get(unit);
                units.offer(unit);
            }
        });
        stream.start();
        byte[] frame = new byte[64 * 48 * 3 / 2];
        frame[0] = 42;
        for (int i = 0; i < 3; i++) {
            stream.addData(frame);
        }
        byte[] unit = units.poll(5, TimeUnit.SECONDS);
        stream.stop();
        assertNotNull(unit);
        assertEquals(0x65, unit[0]);
        assertEquals(42, unit[1]);
    }
}
