/*
 * Runs a KCF tracker on a background thread fed with camera frames. Callers set the frame size
 * first, which builds the KCFLoader, then start the thread with restart, push frames with
 * pushFrame and choose a target with setTrackRect. For each frame the thread seeds the tracker
 * when a new rect is waiting, then updates it and reports a clamped box or a loss through the
 * TrackListener. The pending rect, the stop flag and the current thread are volatile because the
 * caller and the tracking thread share them.
 */
package com.selvovel.kcf;

import android.util.Log;

import com.selvovel.glxsslivesdk.model.LLRect;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class KcfTracker {
    private KCFLoader loader;
    /**
     * A score below this ends tracking and fires onLost.
     */
    private double threshold=0.25;
    /**
     * True while a target is being tracked. It is set after seeding and cleared on a low score.
     */
    private boolean lost=false;
    private volatile LLRect localRect;
    /**
     * Static, so every tracker instance shares it. It holds two frames, so new frames are dropped
     * while the thread is behind.
     */
    private static final BlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(2);
    private int frameWidth;
    private int frameHeight;
    private volatile boolean stopped = false;
    private TrackListener listener;
    private long lastTime=0;
    private volatile TrackThread trackThread;

    public void setFrameSize(int width, int height){
        frameWidth = width;
        frameHeight = height;
        // Must run before setTrackRect, which returns -3 while the loader is null and checks
        // bounds against these sizes.
        loader=new KCFLoader("", 0, frameWidth, frameHeight);
    }

    /**
     * 重启追踪线程
     */
    public void restart(){
        // Stale frames are discarded. The previous thread exits because its loop checks that
        // trackThread is still itself.
        frameQueue.clear();
        stopped = false;
        if (trackThread != null) {
            trackThread.interrupt();
        }
        trackThread = new TrackThread();
        trackThread.start();
    }

    /**
     * 初始化追踪数据
     */
    public int setTrackRect(LLRect trackRect){
        lost = false;
        // A call within one second of the previous call returns -1. lastTime is set before the
        // rect is validated, so a rejected rect also starts the one-second window.
        if(lastTime!=0&&System.currentTimeMillis()-lastTime<1000){
            return -1;
        }else {
            lastTime = System.currentTimeMillis();
        }
        if(trackRect==null){
            return -2;
        }
        if(loader==null){
            return -3;
        }
        if(trackRect.width<10||trackRect.height<10){
            return -3;
        }
        if(trackRect.x+trackRect.width>frameWidth||
                trackRect.y+trackRect.height>frameHeight){
            Log.e("TrackingManager", "the init rect error:" + trackRect.toString());
            return -3;
        }
        // The tracking thread picks up this rect with its next frame and then clears it.
        synchronized (this) {
            localRect = trackRect;
        }

        Log.i("TrackingManager", "localRect:" + trackRect.toString());
        return 0;
    }

    /**
     * 推送帧
     * @param data 图像数据
     */
    public void pushFrame(byte[] data){
        if(data==null){
            return;
        }
        try {
            // offer does not block. When the queue is full the frame is dropped.
            frameQueue.offer(data);
        }catch (Exception e){

        }
    }

    /**
     * 设置侦听器
     */
    public void setListener(TrackListener listener) {
        this.listener = listener;
    }
    public void stop() throws Exception{
        stopped = true;
        if (trackThread != null) {
            trackThread.interrupt();
        }
    }


    /**
     * 追踪线程
     */
    private class TrackThread extends Thread{

        @Override
        public void run() {
            super.run();
            while(!stopped && trackThread == this){
                // Polls the queue in a busy loop, so take only runs when a frame is already
                // present.
                if(!frameQueue.isEmpty()){
                    try {
                        byte[] data=frameQueue.take();
                        TrackResult result=null;
                        LLRect initRect=localRect;
                        if(initRect!=null){ //初始化
                            Log.e("TrackingManager","the init rect:"+initRect.toString());
                            try{
                                loader.initTarget(data,initRect);
                            }catch (Exception e){
                                throw e;
                            }
                            synchronized (KcfTracker.this) {
                                // Clears the rect only if setTrackRect has not stored a newer one
                                // in the meantime.
                                if(localRect==initRect){
                                    localRect=null;
                                }
                            }
                            lost=true;
                        }
                        // Also runs right after seeding, so the seeding frame is updated too.
                        if(lost){ //更新
                            result=loader.update(data);
                            // Example: when the native side returns no box, the score is 0, which
                            // is below 0.25. onLost fires, and tracking stops until a new rect is
                            // set.
                            if(result!=null&&result.score< threshold) {
                                lost=false;
                                if(listener!=null){
                                    listener.onLost();
                                }
                                result=null;
                            }
                            //返回追踪结果
                            if(listener!=null&&result!=null){
                                // Example with frameWidth 640: x 600 and width 80 give width 40. A
                                // negative x or y is then set to 0 without changing width or
                                // height.
                                if(result.x+result.width>frameWidth){
                                    result.width=frameWidth-result.x;
                                }
                                if(result.y+result.height>frameHeight){
                                    result.height=frameHeight-result.y;
                                }
                                if(result.x<0){
                                    result.x=0;
                                }
                                if(result.y<0){
                                    result.y=0;
                                }
                                listener.onTrack(result.toRect());
                            }

                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
