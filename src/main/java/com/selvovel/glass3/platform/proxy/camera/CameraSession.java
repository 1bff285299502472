/*
 * Gives an application a handle on the shared camera. Construction or initCamera registers the
 * session with the CameraProxy singleton, which opens the device, and openCamera then starts the
 * preview; most other methods forward to the proxy, often catching and printing CameraException.
 * The proxy calls mCallBack with a private copy of each frame, and that copy is queued in a
 * bounded queue. A FrameThread takes each queued frame and passes it to the user's IFrameCallback,
 * so the user code runs off the camera's callback thread. closeCamera or release unregisters the
 * session, lets the proxy release the device once no sessions remain, and stops the thread.
 */
package com.selvovel.glass3.platform.proxy.camera;

import android.view.Surface;
import android.view.View;

import com.selvovel.glass3.core.camera.client.CameraException;
import com.selvovel.glass3.core.camera.client.IFrameCallback;
import com.selvovel.glass3.core.camera.client.IRenderFrameCallback;
import com.selvovel.glass3.core.camera.client.RecordAudioListener;
import com.selvovel.glass3.core.camera.client.RecordStatusListener;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.RecordParameter;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.platform.IGlass3Device;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 对CameraProxy的封装用来控制用户的Camera连接
 * 1. initCamera
 * 2. openCamera
 * 3. release 释放当前CameraSession对象
 */
public class CameraSession implements ICameraSession {

    /**
     * Set only through setFrameCallback; while it is null, onFrame queues nothing.
     */
    protected IFrameCallback            mFrameCallback;
    /**
     * The hook the proxy calls from dispatchFrame with a per-session copy of each frame.
     */
    protected onDateCallBack            mCallBack;
    protected CameraSessionListener     mCameraSessionListener;
    private CameraProxy cameraProxy;

    private FrameThread  frameThread;
    class FrameThread extends Thread {
        /**
         * Cleared by closeCamera or by an interrupt that arrives while the thread is blocked in
         * take.
         */
        private boolean running = true;

        public FrameThread() {
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // Blocks until a frame is queued; the interrupt from closeCamera ends the loop
                    // here.
                    byte[] frame = frameQueue.take();
                    if(mFrameCallback != null)
                        mFrameCallback.onFrameAvailable(frame);
                } catch (InterruptedException e) {
                    running = false;
                }
            }
        }
    }

    /**
     * Holds 10 frames. offer returns false when the queue is full, so with 10 frames waiting the
     * 11th is dropped rather than stalling the dispatching thread.
     */
    private ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(10);

    public CameraSession() {
        mCallBack = new onDateCallBack() {
            @Override
            public void onFrame(byte[] data) {
                if (mFrameCallback != null) {
                    frameQueue.offer(data);
                }
            }
        };
    }

    /**
     * Equivalent to calling the no-argument constructor and then initCamera.
     */
    public CameraSession(IGlass3Device device, CameraSessionListener listener) {
        this();
        initCamera(device, listener);
    }

    /**
     * 初始化Camera Session接口，设置相关接口，需要传入一个CameraSessionListener用于获取Camera的状态回调。
     *
     * @param device Class IGlass3Device see{IGlass3Device}
     * @param listener CameraSessionListener
     */
    public void initCamera(IGlass3Device device, CameraSessionListener listener){
        // Set before registering, because registerSession can call onCameraOpened or onError on
        // this listener at once.
        mCameraSessionListener = listener;
        cameraProxy = CameraProxy.getInstance();
        cameraProxy.registerSession(this, device);
    }


    public void openCamera(IGlass3Device device, int width, int height, int fps){
        // The device argument matters only if the proxy has no device yet.
        cameraProxy.connectCamera(this, device, width, height, fps);
    }

    /**
     * 返回Camera的所有支持分辨率
     *
     * @return 分辨率列表
     */
    public List<Size> getSupportedPreviewSizeList() {
        return CameraProxy.getInstance().getSupportedPreviewSizeList();
    }


    /**
     * 设置帧回调
     * @param callback {@link com.selvovel.glass3.core.camera.client.IFrameCallback}
     * @throws CameraException Camera未连接时抛出
     */
    public void setFrameCallback(IFrameCallback callback) throws CameraException {
        // Throws before changing any state, so frames can be requested only after the connect has
        // completed.
        if(!cameraProxy.isCameraConnected()) {
            throw new CameraException(2);
        }
        mFrameCallback = callback;
        // A new thread is started only if none is running, so repeated calls replace the callback
        // without adding threads.
        if (null == frameThread || !frameThread.isAlive()) {
            frameThread = new FrameThread();
            frameThread.running = true;
            frameThread.start();
        }
        // Reinstalls the device callback on every call, and reports a non-zero result, -4 when
        // disconnected, to this session's listener.
        int ret = cameraProxy.applyFrameCallback();
        if (ret != 0 && mCallBack != null){
            mCameraSessionListener.onError(ret);
        }
    }

    /**
     * 断开视频流，关闭Camera
     */
    public void closeCamera() {
        try {
            // Unregistering first lets closeCameraIfUnused see this session gone and release the
            // device if it was the last one.
            cameraProxy.unregisterSession(this);
            cameraProxy.closeCameraIfUnused();
            if(null != frameThread) {
                frameThread.running = false;
                frameThread.interrupt();
                frameThread = null;
            }
            // Discards frames still waiting, so they are not delivered after a later
            // setFrameCallback.
            frameQueue.clear();
        } catch (CameraException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置Camera的FOV模式
     *
     * @param fov FOV模式
     */
    public void setFov(int fov) {
        try {
            cameraProxy.setFov(fov);
        } catch (CameraException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调整Camera分辨率
     *
     * @param width  视频宽度
     * @param height 视频高度
     * @param fps    视频帧率
     */
    public void changeReesolution(int width, int height, int fps) {
        try {
            cameraProxy.changeResolution(width, height, fps);
        } catch (CameraException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置录像的相关参数
     * @param parameter {@link RecordParameter}
     */
    public void setRecordParameter(RecordParameter parameter) throws CameraException {
        cameraProxy.setRecordParameter(parameter);
    }

    /**
     * 设置录像的比特率
     * @param bitRate 比特率
     */
    public void setRecordBitRate(int bitRate) {
        cameraProxy.setRecordBitRate(bitRate);
    }

    /**
     * 设置录像的音频采样率
     * @param sampleRate 音频采样率
     */
    public void setRecordSampleRate(int sampleRate) throws CameraException {
        cameraProxy.setRecordSampleRate(sampleRate);
    }

    /**
     * 开始录制，录制路径和文件名自动生成
     */
    public int startRecording() {
        try {
            return cameraProxy.startRecording();
        } catch (CameraException e) {
            e.printStackTrace();
        }
        // The proxy's result, including -1 for already recording, is passed on; a failure to
        // start returns -1.
        return -1;
    }

    /**
     * 开始录制，录制路径和文件名自动生成
     *
     * @param listener 录像状态回调
     */
    public int startRecording(RecordStatusListener listener) {
        try {
            return cameraProxy.startRecording(listener);
        } catch (CameraException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 开始录制，录制路径和文件名自动生成
     *
     * @param statusListener 录像状态回调
     * @param pcmListener pcm数据回调，实时返回录像音频pcm数据
     */
    public int startRecording(RecordStatusListener statusListener, RecordAudioListener pcmListener) throws CameraException {
        return cameraProxy.startRecording(statusListener, pcmListener);
    }

    /**
     * 开始录制到指定路径
     * @param path 文件路径
     * @param listener 录像状态回调
     * @return int {0:成功, -1:已在录像}
     */
    public int startRecording(String path, RecordStatusListener listener) {
        // After release, cameraProxy is null, so this returns 0 without recording.
        if (null != cameraProxy) {
            try {
                return cameraProxy.startRecording(path, listener);
            } catch (CameraException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return 0;
    }

    /**
     * 开始录制到指定路径
     *
     * @param path 文件路径
     * @param statusListener 录像状态回调
     * @param pcmListener pcm数据回调，实时返回录像音频pcm数据
     */
    public int startRecording(String path, RecordStatusListener statusListener, RecordAudioListener pcmListener) throws CameraException {
        return cameraProxy.startRecording(path, statusListener, pcmListener);
    }

    /**
     * 开始推送视频帧，需实现IRenderFrameCallback进行渲染填充
     *
     * @param view 渲染界面
     * @param callback 渲染帧回调
     * @param format 原生渲染类型
     * @throws CameraException 渲染过程的异常信息
     */
    public void startRenderCameraStream(View view, IRenderFrameCallback callback, int format) throws CameraException {
        cameraProxy.startRenderCameraStream(view, callback, format);
    }

    /**
     * 判断是否正在录像
     *
     * @return {true：正在录像，false：未开启录像}
     */
    public boolean isRecording() {
        return cameraProxy.isRecording();
    }

    /**
     * 暂停录像
     */
    public void pauseRecording() {
        cameraProxy.pauseRecording();
    }

    /**
     * 恢复录像
     */
    public void reStartRecording() {
        cameraProxy.restartRecording();
    }

    /**
     * 停止录制
     * @return int {0:成功，-1:未在录像}
     */
    public int stopRecording() {
        // After release this returns 0.
        if (cameraProxy != null) {
            return cameraProxy.stopRecording();
        }
        return 0;
    }

    /**
     * 添加绘制Surface
     * @param surface 绘制surface
     * @param renderTransparent 是否透明绘制
     */
    public void addSurface(Surface surface, boolean renderTransparent) {
        try {
            cameraProxy.addSurface(surface, renderTransparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除绘制Surface
     * @param surface 绘制surface
     */
    public void removeSurface(Surface surface) {
        try {
            cameraProxy.removeSurface(surface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断设备的Camera是否已经打开
     *
     * @return true : 已经打开， false : 未打开
     */
    public boolean isCameraOpened() {
        return cameraProxy.isCameraOpened();
    }


    /**
     * 判断设备的Camera是否和APP连接
     *
     * @return true : 已经连接， false : 未连接
     */
    public boolean isCameraConnected() {
        return cameraProxy.isCameraConnected();
    }


    /**
     * 获取设备Camera能力
     *
     * @return Camera所支持的相关参数
     */
    public CameraCapability getCameraCapability() throws CameraException {
        return cameraProxy.getCameraCapability();
    }

    public void release() {
        // After this, cameraProxy is null: only the guarded startRecording(path, listener) and
        // stopRecording remain callable.
        if (null != cameraProxy) {
            closeCamera();
        }
        cameraProxy = null;
    }
}
