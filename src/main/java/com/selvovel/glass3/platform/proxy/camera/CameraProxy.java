/*
 * Shares one camera device among many CameraSession objects. A lazily created singleton opens the
 * device through the SDK's camera client. It keeps the preview width, height and interval together
 * with a connecting flag in a PreviewState, and relays device status, errors and frames to every
 * registered session. A session first registers, which opens the camera, then connects with a
 * preview size, and after that may record, add surfaces or request frames. Most operations are
 * skipped silently unless the device reports itself connected, and the device is released only
 * when closeCameraIfUnused finds no sessions left.
 */
package com.selvovel.glass3.platform.proxy.camera;

import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.selvovel.glass3.core.camera.client.CameraException;
import com.selvovel.glass3.core.camera.client.CameraStatusListener;
import com.selvovel.glass3.core.camera.client.ICameraClient;
import com.selvovel.glass3.core.camera.client.ICameraDevice;
import com.selvovel.glass3.core.camera.client.IFrameCallback;
import com.selvovel.glass3.core.camera.client.IRenderFrameCallback;
import com.selvovel.glass3.core.camera.client.RecordAudioListener;
import com.selvovel.glass3.core.camera.client.RecordStatusListener;
import com.selvovel.glass3.library.camera.entity.CameraCapability;
import com.selvovel.glass3.library.camera.entity.RecordParameter;
import com.selvovel.glass3.library.camera.entity.Size;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;
import com.selvovel.android.library.common.exception.BaseException;
import com.selvovel.android.library.common.utils.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Glass3的Camera
 * 该类实现Glass3的Camera初始化，启动控制，相关帧的一些处理
 * <p>
 * 单例，由多个CameraSession共享；所有session移除后才释放Camera
 */
class CameraProxy implements ICameraSession {

    private static final String LOG_TAG = "com.selvovel.glass3.platform.proxy.camera.a";

    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * half-built proxy. closeCameraIfUnused sets it back to null, so the next getInstance builds a
     * fresh proxy with no device or sessions.
     */
    private static volatile   CameraProxy instance;
    private static                   Object      lock    = new Object();

    /**
     * Keyed by each session's hashCode; the lookups in registerSession and unregisterSession use
     * contains, which on ConcurrentHashMap tests values, so they match on the session object
     * itself.
     */
    private ConcurrentHashMap<Integer, CameraSession> sessions = new ConcurrentHashMap<>();

    private ICameraDevice cameraDevice;
    /**
     * Stays null until ensureCamera opens a device. Its connecting flag is true from
     * connectCamera's connect() call until the status listener reports connected, disconnected or
     * closed.
     */
    private PreviewState  previewState;
    private IGlass3Device device;
    private ICameraClient client;

    public static CameraProxy getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CameraProxy();
                }
            }
        }
        return instance;
    }

    private CameraProxy() {

    }

    /**
     * 注册Session
     *
     * @param session 要注册的Camera session {@link CameraSession}
     */
    protected synchronized void registerSession(CameraSession session, IGlass3Device device) {
        // The camera is opened before the session enters the map. So if the device is already
        // open, this session hears onCameraOpened directly from ensureCamera, while the -3 error
        // broadcast on failure reaches only sessions that were registered earlier.
        try {
            ensureCamera(device, session);
        } catch (BaseException e) {
            e.printStackTrace();
            notifyError(-3);
            if (null != previewState) {
                // Clearing the flag lets a later connectCamera attempt a connection again instead
                // of being answered as already connecting.
                previewState.connecting = false;
            }
        }

        // Guards against adding the same session object twice when it registers again.
        if (!sessions.contains(session)) {
            Log.i(LOG_TAG, "addCameraProxy add CameraSession:" + session.hashCode());
            sessions.put(session.hashCode(), session);
        }
    }

    /**
     * 取消注册Session
     *
     * @param session 通过registerSession注册的Camera session {@link CameraSession}
     */
    public synchronized void unregisterSession(CameraSession session) {
        if (null != session) {
            if (sessions.contains(session)) {
                Log.i(LOG_TAG, "removeCameraSession:" + session.hashCode());
                sessions.remove(session.hashCode());
            } else {
                Log.i(LOG_TAG, "removeCameraSession not have:" + session.hashCode());
            }
        }
    }

    /**
     * 启动Camera
     * @param width Camera的width
     * @param height Camera的height
     * @param intervalMS Camera的采集间隔
     */
    public synchronized void connectCamera(CameraSession session, IGlass3Device device, final int width, final int height, final int intervalMS) {
        // 获取device和client实例
        if (null == client || cameraDevice == null) {
            try {
                ensureCamera(device, session);
            } catch (BaseException e) {
                e.printStackTrace();
                notifyError(-2);
                if (null != previewState) {
                    previewState.connecting = false;
                }
            }
        }
        // When the device is already connected or a connect is in progress, the caller gets the
        // current preview state through onCameraAlreadyConnected and its own size is ignored. For
        // example, if one session connected at 1280x720 and another asks for 640x480, the second
        // receives 1280 and 720.
        if(isConnected()) {
            session.mCameraSessionListener.onCameraAlreadyConnected(previewState.width, previewState.height, previewState.fps);
            return;
        } else if (null != previewState && previewState.connecting)  {
            session.mCameraSessionListener.onCameraAlreadyConnected(previewState.width, previewState.height, previewState.fps);
            return;
        }

        // A null state means ensureCamera never opened a device, because the client or device was
        // missing, so there is nothing to connect.
        if (null == previewState) {
            return;
        }
        // 连接操作中，避免重复连接
        previewState.connecting = true;

        if (null != cameraDevice) {
            try {
                // The interval argument is stored in the fps field and becomes the third argument
                // to setPreviewSize.
                previewState.width = width;
                previewState.height = height;
                previewState.fps = intervalMS;

                /**
                 * 设置预览参数
                 */
                cameraDevice.setPreviewSize(previewState.width, previewState.height, previewState.fps);
                /**
                 * 打开预览
                 */
                cameraDevice.connect();
            } catch (CameraException e) {
                // On a failed connect the flag is cleared so a retry is possible, and -2 is
                // broadcast to all registered sessions.
                e.printStackTrace();
                notifyError(-2);
                previewState.connecting = false;
            }
        }
    }

    /**
     * 查询获取所有Camera支持的分辨率
     *
     * @return List of {@link Size} camera的可用分辨率
     */
    public List<Size> getSupportedPreviewSizeList() {
        // Returns null when the camera is not open or the query throws, so callers must handle
        // null.
        if (isCameraOpened()) {
            try {
                return cameraDevice.getSupportedPreviewSizeList();
            } catch (CameraException e) {
                e.printStackTrace();
                LogUtil.e(LOG_TAG, e.toString());
            }
        }
        return null;
    }

    /**
     * 初始化获取
     * @param device 设备
     * @throws BaseException 操作失败抛出的异常
     */
    private synchronized void ensureCamera(IGlass3Device device, CameraSession session) throws BaseException{
        // Only the first device passed in is kept; later device arguments are ignored for the life
        // of this proxy.
        if (null == this.device) {
            this.device = device;
        }
        if (null == client) {
            // The client is requested from the SDK once and cached, and it stays null if the SDK
            // returns nothing.
            client = (ICameraClient) SelvoVelGlass3SDK.getInstance().getGlass3Client(2);
        }
        if (null != client && null != this.device) {
            // An already open device is reused: only the calling session is told it is open, and
            // previewState keeps its values. Otherwise the state is reset to zeros and openCamera
            // is given statusListener, which later reports to all registered sessions.
            if (null != cameraDevice && cameraDevice.isCameraOpened()) {
                session.mCameraSessionListener.onCameraOpened();
                return;
            }
            previewState = new PreviewState(0, 0, 0);
            cameraDevice = client.openCamera(this.device, statusListener);
        } else {
            // Without a client or device, only the calling session receives -2.
            session.mCameraSessionListener.onError(-2);
        }
    }

    /**
     * 关闭不再使用Camera
     * @throws CameraException 关闭失败抛出的异常
     */
    public synchronized void closeCameraIfUnused() throws CameraException {
        /**
         * 所有session都已移除时才释放Camera
         */
        if (sessions.isEmpty()) {
            // Runs only after every session has unregistered.
            if (cameraDevice != null) {
                cameraDevice.release();
                Log.i(LOG_TAG, "close Camera:");
            }
            // Dropping the singleton means a later session gets a new proxy, which opens the
            // camera from scratch.
            instance = null;
        } else {
            // While sessions remain, the device stays open and the remaining sessions are only
            // logged.
            for (Map.Entry<Integer, CameraSession> entry : sessions.entrySet()) {
                if (entry.getValue().mCameraSessionListener != null) {
                    Log.i(LOG_TAG, "Camera not close:" + entry.getValue().hashCode());
                }
            }
        }
    }

    /**
     * 设置Camera的FOV模式
     * @param fov FOV模式
     * @throws CameraException fov设置异常
     */
    public synchronized void setFov(int fov) throws CameraException {
        // Does nothing when the device is not connected.
        if(isConnected()) {
            cameraDevice.setFov(fov);
        }
    }

    /**
     * 调整Camera分辨率
     *
     * @param width  视频宽度
     * @param height 视频高度
     * @param fps    视频帧率
     * @throws CameraException 视频帧率调整异常信息
     */
    public synchronized void changeResolution(int width, int height, int fps) throws CameraException {

        if(isConnected()) {
            // The device is resized first; if resize throws, previewState is left unchanged and no
            // session is notified.
            cameraDevice.resize(width, height, fps);
            previewState.width = width;
            previewState.height = height;
            previewState.fps = fps;
            notifyResolutionChanged(width, height, fps);

            // The frame callback is reinstalled after a resize only if at least one session has
            // set a frame callback, using the same callback as applyFrameCallback.
            boolean hasCallback = false;
            for (Map.Entry<Integer, CameraSession> entry : sessions.entrySet()) {
                if (entry.getValue().mFrameCallback != null) {
                    hasCallback = true;
                }
            }
            if (!hasCallback) {
                return;
            }

            try {
                cameraDevice.setFrameCallback(new IFrameCallback() {
                    @Override
                    public void onFrameAvailable(byte[] frame) {
                        dispatchFrame(frame);
                    }
                }, 5);

            } catch (CameraException e) {
                LogUtil.e(LOG_TAG, "on setFrameCallback:" + e.toString());
            }
        }
    }


    /**
     * 设置录像的相关参数
     * @param parameter {@link RecordParameter}
     * @throws CameraException 录像参数设置异常
     */
    public void setRecordParameter(RecordParameter parameter) throws CameraException {
        // A null parameter is ignored, as is any call while disconnected.
        if (isConnected()) {
            if (parameter!=null) {
                cameraDevice.setRecordParameter(parameter);
            }
        }
    }

    /**
     * 设置录像的比特率
     * @param bitRate 比特率
     */
    public void setRecordBitRate(int bitRate) {
        if(isConnected()) {
            try {
                // Read-modify-write of the device's current parameters. Unlike
                // setRecordSampleRate, failures here are only printed, not thrown.
                RecordParameter parameter = cameraDevice.getRecordParameter();
                parameter.setVideoBitRate(bitRate);
                cameraDevice.setRecordParameter(parameter);
            } catch (CameraException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置录像的音频采样率
     * @param sampleRate 音频采样率
     */
    public void setRecordSampleRate(int sampleRate) throws CameraException {
        if (isConnected()) {
            RecordParameter parameter = cameraDevice.getRecordParameter();
            if (parameter!=null) {
                parameter.setAudioSampleRate(sampleRate);
                cameraDevice.setRecordParameter(parameter);
            }
        }
    }

    /**
     * 开始录制，录制路径和文件名自动生成
     * @throws CameraException 录像开启异常信息
     */
    public synchronized  int startRecording() throws CameraException {
        // Returns -1 only when already recording, and 0 in every other case, including when
        // disconnected and nothing was started; the other overloads follow the same rule.
        if(isConnected()) {
            if (cameraDevice.isRecording())
                return -1;
            cameraDevice.startRecording();
        }
        return 0;
    }

    /**
     * 开始录制，录制路径和文件名自动生成
     *
     * @param listener 录像状态回调
     * @throws CameraException 录像开启异常信息
     */
    public synchronized int startRecording(RecordStatusListener listener) throws CameraException{
        if(isConnected()) {
            if (cameraDevice.isRecording())
                return -1;
            cameraDevice.startRecording(listener);
        }
        return 0;
    }

    /**
     * 开始录制，录制路径和文件名自动生成
     *
     * @param statusListener 录像状态回调
     * @param pcmListener pcm数据回调，实时返回录像音频pcm数据
     * @throws CameraException 录像开启异常信息
     */
    public int startRecording(RecordStatusListener statusListener, RecordAudioListener pcmListener) throws CameraException {
        if (isConnected()) {
            if (cameraDevice.isRecording())
                return -1;
            cameraDevice.startRecording(statusListener, pcmListener);
        }
        return 0;
    }

    /**
     * 开始录制到指定路径
     * @param path 文件路径
     * @param listener 录像状态回调
     * @throws CameraException 录像开启异常信息
     */
    public synchronized int startRecording(String path, RecordStatusListener listener) throws CameraException{
        if(isConnected()) {
            if (cameraDevice.isRecording())
                return -1;
            cameraDevice.startRecording(path, listener);
        }
        return 0;
    }

    /**
     * 开始录制到指定路径
     *
     * @param path 文件路径
     * @param statusListener 录像状态回调
     * @param pcmListener pcm数据回调，实时返回录像音频pcm数据
     * @throws CameraException 录像开启异常信息
     */
    public int startRecording(String path, RecordStatusListener statusListener, RecordAudioListener pcmListener) throws CameraException {
        if (isConnected()) {
            if (cameraDevice.isRecording())
                return -1;
            cameraDevice.startRecording(path, statusListener, pcmListener);
        }
        return 0;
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
        // Skipped without error when the device is not connected.
        if(isCameraConnected())
            cameraDevice.startRenderCameraStream(view, callback, format);
    }

    /**
     * 判断是否正在录像
     *
     * @return {true：正在录像，false：未开启录像}
     */
    public boolean isRecording() {
        if (isConnected()) {
            try {
                return cameraDevice.isRecording();
            } catch (CameraException e) {
                e.printStackTrace();
            }
        }
        return  false;
    }

    /**
     * 暂停录像
     */
    public void pauseRecording() {
        if (isConnected()) {
            try {
                cameraDevice.pauseRecording();
            } catch (CameraException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 恢复录像
     */
    public void restartRecording() {
        if (isConnected()) {
            try {
                cameraDevice.reStartRecording();
            } catch (CameraException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止录制
     * @return int {0:成功, -1:未在录像}
     */
    public int stopRecording() {
        // Returns -1 only when connected and not recording; it returns 0 when disconnected or
        // after a stop that threw.
        if(isConnected()) {
            try {
                if (!cameraDevice.isRecording())
                    return -1;
                cameraDevice.stopRecording();
            } catch (CameraException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 添加绘制Surface
     * @param surface 绘制surface
     * @param renderTransparent 是否透明绘制
     * @throws Exception 操作异常信息
     */
    public synchronized void addSurface(Surface surface, boolean renderTransparent) throws Exception {
        // A null surface throws even when the device is disconnected, because this check runs
        // before the connection check.
        if (null == surface) {
            throw new Exception("surface is null");
        }
        if (isConnected()) {
            cameraDevice.addSurface(surface, renderTransparent);
        }
    }


    /**
     * 移除绘制Surface
     * @param surface 绘制surface
     * @throws Exception 操作异常信息
     */
    public synchronized void removeSurface(Surface surface) throws Exception {
        if (null == surface) {
            throw new Exception("surface is null");
        }
        if (isConnected()) {
            cameraDevice.removeSurface(surface);
        }
    }

    /**
     * 判断设备的Camera是否已经打开
     *
     * @return true : 已经打开， false : 未打开
     */
    public boolean isCameraOpened() {
        // Opened means the device handle exists and is open, whereas connected, which gates most
        // operations here, means the preview link is up.
        return null != cameraDevice && cameraDevice.isCameraOpened();
    }

    /**
     * 判断设备的Camera是否和APP连接
     *
     * @return true : 已经连接， false : 未连接
     */
    public boolean isCameraConnected() {
        if(isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 获取设备Camera能力
     *
     * @return Camera所支持的相关参数
     */
    public CameraCapability getCameraCapability () throws CameraException {
        // No connection check here; returns null before a device is opened.
        if (null == cameraDevice) {
            return null;
        }
        return cameraDevice.getCameraCapability();
    }

    /**
     * 设置帧回调，将每一帧分发给所有session；未连接时返回-4
     */
    protected int  applyFrameCallback() {
        // Returns -4 when the device is disconnected. An exception from the device is only logged,
        // and 0 is still returned.
        try {
            if (!isCameraConnected()) {
                return -4;
            }
            // A single device callback serves all sessions: each frame fans out through
            // dispatchFrame.
            cameraDevice.setFrameCallback(new IFrameCallback() {
                @Override
                public void onFrameAvailable(byte[] frame) {
                    dispatchFrame(frame);
                }
            }, 5);

        } catch (CameraException e) {
            LogUtil.e(LOG_TAG, "on setFrameCallback:" + e.toString());
        }

        return 0;
    }
    /**
     * Camera的相关状态
     */
    private CameraStatusListener statusListener = new CameraStatusListener() {


        // These run on whatever thread the camera client calls back on; only the connecting flag
        // is written under this object's lock.
        @Override
        public void onCameraOpened() {
            notifyCameraOpened();
        }

        @Override
        public void onCameraConnected() {
            // The flag is written under the proxy's lock to pair with connectCamera, which reads
            // and sets it while synchronized.
            synchronized (CameraProxy.this) {
                previewState.connecting = false;
            }
            notifyCameraConnected();
        }

        @Override
        public void onCameraDisconnected() {
            synchronized (CameraProxy.this) {
                previewState.connecting = false;
            }
            notifyCameraClosed();
        }

        @Override
        public void onCameraClosed() {
            synchronized (CameraProxy.this) {
                previewState.connecting = false;
            }
            notifyCameraClosed();
        }

        @Override
        public void onError(int errorCode) {
            notifyError(errorCode);
        }
    };

    /**
     * The notify methods iterate the concurrent map without the proxy's lock, so a session added
     * or removed during a broadcast may or may not be reached.
     */
    private void notifyCameraOpened() {
        for (Map.Entry<Integer, CameraSession> entry : sessions.entrySet()) {
            if (entry.getValue().mCameraSessionListener != null) {
                entry.getValue().mCameraSessionListener.onCameraOpened();
            }
        }
    }

    private void notifyCameraConnected() {
        for (Map.Entry<Integer, CameraSession> entry : sessions.entrySet()) {
            if (entry.getValue().mCameraSessionListener != null) {
                entry.getValue().mCameraSessionListener.onCameraConnected();
            }
        }
    }

    private void notifyCameraClosed() {
        for (Map.Entry<Integer, CameraSession> entry : sessions.entrySet()) {
            if (entry.getValue().mCameraSessionListener != null) {
                entry.getValue().mCameraSessionListener.onCameraClosed();
            }
        }
    }

    private void notifyResolutionChanged(int w, int h, int fps) {
        for (Map.Entry<Integer, CameraSession> entry : sessions.entrySet()) {
            if (entry.getValue().mCameraSessionListener != null) {
                entry.getValue().mCameraSessionListener.onResolutionChanged(w, h, fps);
            }
        }
    }

    private void notifyError(int error){
        for (Map.Entry<Integer, CameraSession> entry : sessions.entrySet()) {
            if (entry.getValue().mCameraSessionListener != null) {
                entry.getValue().mCameraSessionListener.onError(error);
            }
        }
    }
    /**
     * 分发每一帧数据
     * @param frame frame帧数据
     */
    private void dispatchFrame(byte[] frame){
        for (Map.Entry<Integer, CameraSession> entry : sessions.entrySet()) {
            if (entry.getValue().mCallBack != null) {
                // Each session gets its own copy because sessions hand frames to their own
                // threads.
                entry.getValue().mCallBack.onFrame(frame.clone());
            }
        }
    }

    /**
      * 判断设备连接
      * @return 连接状态
     */
    private boolean isConnected(){

        // Gate used by nearly every public operation; a null device counts as disconnected.
        if(null != cameraDevice && cameraDevice.isCameraConnected()){
            return true;
        }
        return false;
    }

}
