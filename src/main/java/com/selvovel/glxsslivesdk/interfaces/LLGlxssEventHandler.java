package com.selvovel.glxsslivesdk.interfaces;

import com.selvovel.glxsslivesdk.LLSessionClient;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Every callback has an empty body, so a subclass overrides only the events it needs and any other
 * event is silently ignored.
 */
public abstract class LLGlxssEventHandler {

    /**
     * 连接状态码回调通知
     * @param errker 错误码，详见 LLGlxssEventHandler.ImCode
     * @param msg 具体错误信息
     */
    public void onError(int errker, String msg) {
    }

    /**
     * IM 账号已上线
     */
    public void onConnected(){
     }

    /**
     * IM 账号此时已经离线
     */
    public void onConnectionLost() {
    }

    /**
     * GLXSS 警告通知
     * @param warn 警告码
     */
    public void onWarning(int warn) {
    }

    /**
     * IM 账号创建会话数据回调
     * @param msg json 格式数据
     * @deprecated
     */
    @Deprecated
    public void onSessionCreate(String msg) {
    }

    /**
     * IM 账号加入会议回调
     */
    public void onSessionJoined(LLSessionClient info) {
    }

    /**
     * IM 账号离开会议回调
     */
    public void onLeaveSessioned(String info) {
    }

    /**
     * IM 账号创建会话信息回调
     * @param info 会话信息
     */
    public void onSessionCreate(LLSessionInfo info) {
    }

    /**
     * IM 账号删除会话回调
     */
    public void onDeleteSessioned(String info) {
    }

    /**
     * IM 账号会话数据回调
     * @param msg json 格式数据
     */
    public void onSessionDelete(String msg, String commandId) {
    }

    /**
     * sessionId 下会话结束回调
     * @param info json 格式数据
     */
    public void onSessionEnd(String info, String id) {
    }

    /**
     * Delivered through LLSessionEventHandler.onStreamStats. The fields are public and unchecked,
     * so readers should not assume they are non-negative.
     */
    public static class StreamStats {
        public long recvBitrate;            /// Received bitrate (bps) info in the total call
        public long sentBitrate;            /// Sent bitrate (bps) info in the total call
        public int sentFrameRate;           /// Sent frame rate info
    }

    /**
     * These are the shared 1000–1007 codes. ImCode and StreamCode both inherit them, so each of
     * these values means the same thing under either class.
     */
    private interface BaseCode{
        int COMM_ERR_NOT_DEFINE = 1000;             /*未定义错误*/
        int COMM_ERR_PROTOCOL = 1001;               /*协议失败*/
        int COMM_ERR_INVALD_PARA = 1002;            /*无效参数*/
        int COMM_ERR_NET_TIMEOUT = 1003;            /*网络超时*/
        int COMM_ERR_BUSINESS_TIMEOUT = 1004;       /*应用层超时*/
        int COMM_ERR_NET_CONNECT = 1005;            /*连接错误*/
        int COMM_ERR_MEDIA_TYPE = 1006;             /*不支持多媒体格式*/
        int COMM_ERR_REQUEST_TYPE = 1007;           /*不支持请求类型*/
    }

    /**
     * The hex values map to separate decimal ranges: 0x44c–0x451 is 1100–1105, 0x4b0–0x4b3 is
     * 1200–1203, 0x514–0x517 is 1300–1303, and 0x7d1–0x7d4 is 2001–2004. Any new code must stay
     * clear of these ranges and of the StreamCode ranges, so that one int still identifies its
     * meaning.
     */
    public static class ImCode  implements BaseCode{
        public static final int ERROR_BIND_SOCKET = 0x7d1;      /*SOCKET级别的错误码*/
        public static final int ERROR_CONNECTED = 0x7d2;        /*未连接成功*/
        public static final int ERROR_VIDEORECORDING = 0x7d3;   /*正在视频录制中*/
        public static final int ERROR_CALLING_TIME_OUT = 0x7d4; /*通话时长超时*/
        /*会话链路层错误码*/
        public static final int SESSION_ERR_ADD_SESSION = 0x44c;// 添加会话失败
        public static final int SESSION_ERR_UPDATE_SESSION = 0x44d;// 更新会话失败
        public static final int ESSION_ERR_DELETE_SESSION = 0x44e;// 删除会话失败
        public static final int SESSION_ERR_QUERY_SESSION = 0x44f;// 查找会话失败
        public static final int SESSION_ERR_JOIN_SESSION = 0x450;// 加入会话失败
        public static final int SESSION_ERR_LEAVE_SESSION = 0x451;// 离开会话失败
        /*消息链路层错误码*/
        public static final int MESSAGE_ERR_ADD_MESSAGE = 0x4b0; // 添加消息失败
        public static final int MESSAGE_ERR_UPDATE_MESSAGE = 0x4b1;// 更新消息失败
        public static final int MESSAGE_ERR_DELETE_MESSAGE = 0x4b2; // 删除消息失败
        public static final int MESSAGE_ERR_QUERY_MESSAGE = 0x4b3;// 查找消息失败
        /*文件链路层错误码*/
        public static final int FILE_ERR_ADD_FILE = 0x514;// 添加文件失败
        public static final int FILE_ERR_UPDATE_FILE = 0x515;// 更新文件失败
        public static final int FILE_ERR_DELETE_FILE = 0x516;// 删除文件失败
        public static final int FILE_ERR_QUERY_FILE = 0x517;// 查找文件失败
        /*会话类错误码*/
        public static final int CALL_ERROR_SESSIONID = 0x903;//创建会话失败
        public static final int SESSION_ERR_BUSY_CALL = 0x900;   /*系统忙，需提示视频SDK*/
        public static final int SESSION_ERR_DEVICE_CALL = 0x901;     /*对端无video设备*/
        public static final int SESSION_ERR_NORMAL_CALL = 0x902;    /*普通主叫失败*/
        public static final int SFTP_DISSCONNECTED = 0x904; /*上传录像失败，sftp断开连接*/
        public static final int SFTP_PARAMETRIC_Error = 0x905; /*sftp参数设置错误*/
        public static final int MARKING_ERROR = 0x906; /*标注异常*/
        public static final int CALL_ERROR = 0x907; /*呼叫异常*/
        public static final int ACCEPT_ERROR = 0x908; /*同意呼叫异常*/
        public static final int REFUSE_ERROR = 0x90b; /*拒绝呼叫异常*/
        public static final int ACCEPT_CALL_ERROR = 0x90a; /*接受通话异常*/
        public static final int CONFIRM_ERROR = 0x90c; /*确认通话异常*/
        public static final int CANCELCALL_ERROR = 0x90d; /*取消呼叫异常*/
        public static final int CALLING_ERROR = 0x90e;  /*通话异常*/

        /**
         * These run from 0x1068 to 0x106C, which is 4200–4204.
         */
        public static final int FIALED_CREATERECORD = 0x1068;
        public static final int FAILED_DEELETE_RECORD = 0x1069;
        public static final int FAILED_POST_RECORD = 0x106a;
        public static final int FAILED_GET_RECORD = 0x106b;
        public static final int PERMISSION_DENIED = 0x106C;
        /**
         * 0x2b21 is 11041, far above every other code.
         */
        public static final int GLASS_NUMBER_ERROR = 0x2b21;    /*眼镜号码错误*/


    }

    /**
     * The two blocks are 0x86a–0x871 (2154–2161) and 0x9c4–0x9d1 (2500–2513). Neither overlaps an
     * ImCode value.
     */
    public static class StreamCode implements BaseCode{
        public static final int PRIVATE_STREAM_SERVER = 0x86a;      /*未配置私有流服务器信息*/
        public static final int REMOTESTREAM_NOT_SUPPORT = 0x86b;      /*不支持的远程流配置类型*/
        public static final int STREAM_NOT_CONFIGURE = 0x86c;      /*本地流未做配置，将用默认配置*/
        public static final int REMOTESTREAM_NULL = 0x86d;      /*远程流为空*/
        public static final int CAMERA_NOT_SUPPORT = 0x86e;      /*不支持相机*/
        public static final int CAMERA_PREVIEWSIZE_NULL = 0x86f;      /*相机分辨率为空*/
        public static final int PRIVATE_STREAM_TOKEN_ERROR = 0x870;      /*私有流 token 错误*/
        public static final int PRIVATE_STREAM_INIT_ERROR = 0x871;      /*私有流初始化错误*/

        public static final int ERROR_CAMERA_ALREADY_USE = 0x9c4;      /*摄像头被占用，相机初始化异常*/
        public static final int ERROR_CAMERA_ACQUISITION_FAILED = 0x9c5;      /*相机初始化异常*/
        public static final int ERROR_FRAME_NULL = 0x9c6;      /*视频帧数为空*/
        public static final int ERROR_PUSH_ERROR = 0x9c7;      /*推流状态异常*/
        public static final int ERROR_GLXSSSDK_DISSCONNECT = 0x9c8;      /*glxsssdk和服务器断开链接*/
        public static final int ERROR_CAMERA_NOT_OPEN = 0x9c9;      /*相机未打开*/
        public static final int ERROR_CAMERA_DISCSCONNECT = 0x9ca;      /*相机断开链接*/
        public static final int ERROR_INTERNET = 0x9cb;      /*互联网断开*/
        public static final int ERROR_JOINED = 0x9cc;      /*会议加入过程出现异常*/
        public static final int ERROR_NO_PUSHFLOW = 0x9cd;      /*没有配置推流地址*/
        public static final int STREAM_PUBLIC_NOT_SUPPORT = 0x9ce;      /*公有流不支持*/
        public static final int STREAM_PRIVATE_NOT_SUPPORT = 0x9cf;      /*私有流不支持*/
        public static final int STREAM_INTERNATIONAL_NOT_SUPPORT = 0x9d0;
        public static final int STREAM_NOT_SUPPORT = 0x9d1;

    }

    /**
     * SOURCE retention means the compiler drops this annotation, so reflection cannot see it at
     * runtime. It declares no elements.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RefuseCallType {
    }
}
