/*
 * Wraps a native KCF tracker library. The constructor creates a native instance and keeps its
 * handle, initTarget seeds it with a frame and a target box, and update runs it on later frames,
 * turning the returned float array into a TrackResult. A handle of -1 means no native instance, so
 * the calls do nothing or return null.
 */
package com.selvovel.kcf;

import com.selvovel.glxsslivesdk.model.LLRect;

public class KCFLoader {
    private  long handle = -1;
    static {
        System.loadLibrary("kcf");
    }


    public KCFLoader(String path,int C, int frameWidth, int frameHeight) {
        if(handle==-1) {
            handle = Create(path,C,frameWidth, frameHeight);
        }

    }

    public void initTarget(byte[] data, LLRect targetRect){
        if(handle!=-1) {
            Init2(handle, data, targetRect.x, targetRect.y, targetRect.width, targetRect.height);
        }
    }

    public TrackResult update(byte[] data){
        if(handle!=-1){
            float[] rect= Update2(handle,data);
            if(rect==null) {
                // A null native result becomes an all-zero box. The int literal 0 selects the
                // status constructor, so score stays 0.0.
                return new TrackResult(0,0, 0, 0,0);
            }
            // Elements 0 to 3 are x, y, width and height, truncated to int. Element 4 is the match
            // score.
            return new TrackResult((int)rect[0],(int)rect[1], (int)rect[2], (int)rect[3],rect[4]);
        }else {
            return null;
        }
    }



    private native long Create(String path,int C, int frameWidth, int frameHeight);
    private native void Init2(long handle, byte[] data, int x, int y, int width, int height);
    private native float[] Update2(long handle, byte[] data);

}
