package com.selbelia.arise.bean;

/**
 * 上传服务器返回值
 */
public class UploadTaskResponseInfo {
}
