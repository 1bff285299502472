/*
 * Encodes camera frames to H.264 with a MediaCodec encoder chosen for either surface input or
 * YUV420 semi-planar input. In buffer mode, addData queues NV21 frames; the single encode thread
 * started by start() converts each one to NV12 and feeds the codec. In both modes that thread
 * drains encoded output. Codec-config output is turned into SPS and PPS, reported once through
 * onSpsPps; all other buffers go to onH264Data. stop() clears the flag, waits briefly for the
 * thread, then stops and releases the codec.
 */
package com.selvovel.glxss.common.push.rtsp.stream;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import com.selvovel.glxss.common.push.StreamParam;
import com.selvovel.glxss.common.push.encoder.video.NV21Utils;
import com.selvovel.android.library.common.utils.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CameraStream {

  private MediaCodec mediaCodec;
  private volatile boolean running;
  private long startTimeUs;
  private Thread encodeThread;
  private StreamParam streamParam;
  private onStreamDataCallback callback;
  private int colorFormat;
  private ArrayBlockingQueue<byte[]> inputQueue;
  private Surface inputSurface;
  private byte[] spsData;
  private byte[] ppsData;
  private final static String[] encoderPrefixes = new String[]{"OMX.qcom.", "OMX.Intel.", "OMX.Exynos."};
  public CameraStream(StreamParam streamParam,onStreamDataCallback callback) {
    this.callback = callback;
    this.streamParam = streamParam;
    // The size is one YUV420 frame: 1280x720 gives 1280*720*3/2 = 1,382,400 bytes.
    NV21Utils.preAllocateBuffers(streamParam.width * streamParam.height * 3 / 2);
    if (streamParam.mEnCodeType == StreamParam.EnCodeType.SURFACE){
      colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
    }else {
      colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    }
    CodecManager.CodecInfo[] codecInfos = CodecManager.findEncodersForMimeType("video/avc",colorFormat);
    // Candidates are tried in order, and the first one that can be created is kept.
    for (int i = 0; i < codecInfos.length; i++) {
      try {
        mediaCodec = MediaCodec.createByCodecName(codecInfos[i].name);
        break;
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", this.streamParam.width, this.streamParam.height);
    mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, this.streamParam.videoBitRate);
    mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, this.streamParam.frameRate);
    mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
    // Asks for a key frame every second.
    mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
    if (colorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) {
      mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE,streamParam.width * streamParam.height * 3 / 2);
    }
    mediaCodec.configure(mediaFormat,null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

    // The input surface has to be created after configure and before start.
    if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) {
      inputSurface = mediaCodec.createInputSurface();
    } else {
      // Holds at most 8 frames, and offer() in addData drops new frames when it is full.
      inputQueue = new ArrayBlockingQueue<>(8);
    }
  }

  long lastSyncRequestTime = System.currentTimeMillis();


  public void start() {
    running = true;
    mediaCodec.start();
    // Presentation times are microseconds since start.
    startTimeUs = System.nanoTime() / 1000;
    encodeThread = new Thread(new Runnable() {
      @Override
      public void run() {
        ByteBuffer[] outputBuffers;
        ByteBuffer buffer;
        outputBuffers = mediaCodec.getOutputBuffers();
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        while (running) {
          try {
            if (colorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) {
              // The 200 ms timeout lets the loop recheck running when no frames arrive.
              byte[] buffer1 = inputQueue.poll(200, TimeUnit.MILLISECONDS);
              if (buffer1 == null) {
                continue;
              }
              byte[] nv12 = NV21Utils.toNV12(buffer1, streamParam.width, streamParam.height);
              try {
                // Waits indefinitely for a free input buffer.
                int input = mediaCodec.dequeueInputBuffer(-1);
                if (input >= 0) {
                  buffer = mediaCodec.getInputBuffer(input);
                  buffer.clear();
                  buffer.put(nv12);
                  mediaCodec.queueInputBuffer(input, 0, nv12.length, (System.nanoTime() / 1000 - startTimeUs), 0);
                }
              } catch (Exception ex) {
                ex.printStackTrace();
              }
            }
            // The timeout is given in microseconds, here 200 ms.
            int index = mediaCodec.dequeueOutputBuffer(bufferInfo, 200 * 1000);
            if (index >= 0) {
              buffer = outputBuffers[index];
              buffer.position(bufferInfo.offset);
              buffer.limit(bufferInfo.offset + bufferInfo.size);
              handleOutputBuffer(buffer, bufferInfo.size , bufferInfo);
              // The buffer handed to onH264Data is valid only until this release.
              mediaCodec.releaseOutputBuffer(index,false);

            } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
              outputBuffers = mediaCodec.getOutputBuffers();
            }else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
              callback.onVideoStarted();
            }
          } catch (InterruptedException e) {
            LogUtil.w(e.toString());
            running = true;
          }
        }
      }
    });
    encodeThread.start();
  }

  /**
   * Only buffer mode queues frames; in surface mode this call does nothing.
   */
  public void addData(byte[] data) {
    if(inputQueue != null) {
      this.inputQueue.offer(data);
    }
  }

  public void stop() {
    running = false;
    try {
      if(encodeThread != null) {
        // Waits at most one second before the codec is stopped and released.
        encodeThread.join(1000);
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    if(inputQueue != null) {
      inputQueue.clear();
    }
    if (mediaCodec != null) {
      mediaCodec.stop();
      mediaCodec.release();
      mediaCodec = null;
    }
  }


  /**
   * getInt() both checks for and skips the 4-byte start code, so onH264Data receives the buffer
   * positioned just past it. Any other prefix throws, and the buffer is only logged and dropped.
   * The flags are compared with ==, so only a pure codec-config buffer takes the SPS/PPS branch.
   */
  private void handleOutputBuffer(ByteBuffer buffer, int surplus, MediaCodec.BufferInfo bufferInfo)  {
     try {
       // only a 4-byte start code is supported
       if (buffer.getInt() != 0x00000001){
         throw new RuntimeException();
       }
       if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG){
         if (spsData == null || ppsData == null){
           MediaFormat mediaFormat = mediaCodec.getOutputFormat();
           ByteBuffer sps = mediaFormat.getByteBuffer("csd-0");
           ByteBuffer pps = mediaFormat.getByteBuffer("csd-1");
           // csd-0 and csd-1 carry their own 4-byte start code, which is stripped before they are
           // stored.
           spsData = new byte[sps.capacity() - 4];
           sps.position(4);
           sps.get(spsData, 0, spsData.length);
           ppsData = new byte[pps.capacity() - 4];
           pps.position(4);
           pps.get(ppsData, 0, ppsData.length);
           callback.onSpsPps(spsData,ppsData);
         }
         return;
       }
       // surplus is data length.
       requestSyncFrame();
       callback.onH264Data(buffer, bufferInfo);
     }catch (Exception e){
       LogUtil.w(e.toString());
     }
  }

  public boolean isStarted() {
    return running;
  }

  public Surface getInputSurface() {
    return inputSurface;
  }
  /**
   * On Android M and later this asks for a key frame at most once per second. A codec in the wrong
   * state is ignored.
   */
  private void requestSyncFrame() {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
    if (System.currentTimeMillis() - lastSyncRequestTime >= 1000) {
      lastSyncRequestTime = System.currentTimeMillis();
      Bundle params = new Bundle();
      params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 1);
      try {
        mediaCodec.setParameters(params);
      } catch (IllegalStateException ex) {
      }
    }
    }
  }

}
