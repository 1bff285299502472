package com.selvovel.glxss.common.push.rtsp.stream;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the encoders of this device for a media type and input colour format.
 */
public class CodecManager {
    public static class CodecInfo {
        public String name;
    }

    public static CodecInfo[] findEncodersForMimeType(String mimeType, int colorFormat) {
        List<CodecInfo> encoders = new ArrayList<>();
        for (MediaCodecInfo codecInfo : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!codecInfo.isEncoder()) {
                continue;
            }
            for (String type : codecInfo.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(mimeType)) {
                    continue;
                }
                for (int format : codecInfo.getCapabilitiesForType(type).colorFormats) {
                    if (format == colorFormat) {
                        CodecInfo info = new CodecInfo();
                        info.name = codecInfo.getName();
                        encoders.add(info);
                        break;
                    }
                }
            }
        }
        return encoders.toArray(new CodecInfo[0]);
    }
}
