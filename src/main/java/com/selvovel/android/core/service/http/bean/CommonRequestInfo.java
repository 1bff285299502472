/*
 * Generic request envelope that wraps a typed payload in protocol metadata, with defaults of
 * version "1.0", sequence 1, type "glxss" and empty strings for sender, receiver, device and user.
 */
package com.selvovel.android.core.service.http.bean;

public class CommonRequestInfo<T>{
    /**
     * 版本
     */
    public String version = "1.0";
    /**
     * 序列
     */
    public int seqnum = 1;
    /**
     * 发送方
     */
    public String from = "";
    /**
     * 接收方
     */
    public String to = "";
    /**
     * 协议类型
     */
    public String type = "glxss";
    /**
     * 设备唯一标识
     */
    public String number = "";
    /**
     * 用户id
     */
    public String uid = "";
    /**
     * 请求数据
     */
    public T data;

    /**
     * Only the payload is set here; each metadata field keeps its default until a caller assigns
     * the public field directly.
     */
    public CommonRequestInfo(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The payload is rendered through its own toString, so a null payload prints as
        // "data=null".
        return "CommonRequestInfo{" +
                "version='" + version + '\'' +
                ", seqnum=" + seqnum +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", type='" + type + '\'' +
                ", number='" + number + '\'' +
                ", uid='" + uid + '\'' +
                ", data=" + data +
                '}';
    }
}
