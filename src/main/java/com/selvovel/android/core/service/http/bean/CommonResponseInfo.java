/*
 * Generic response envelope with the same metadata fields as the request plus a message and a
 * status code (default 0) around a typed payload.
 */
package com.selvovel.android.core.service.http.bean;

public class CommonResponseInfo<T> {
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
     * 响应信息
     */
    public String message = "";
    /**
     * 响应状态码
     */
    public int code = 0;
    /**
     * 响应数据
     */
    public T data;

    /**
     * No constructor is declared, so instances start with the defaults above and a null payload;
     * this text lists every field, including code and message.
     */
    @Override
    public String toString() {
        return "CommonResponseInfo{" +
                "version='" + version + '\'' +
                ", seqnum=" + seqnum +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", type='" + type + '\'' +
                ", number='" + number + '\'' +
                ", message='" + message + '\'' +
                ", code=" + code +
                ", data=" + data +
                '}';
    }
}
