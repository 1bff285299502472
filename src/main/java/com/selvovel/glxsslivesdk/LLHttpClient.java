package com.selvovel.glxsslivesdk;

import com.selvovel.glxsslivesdk.im.HttpClientImpl;
import com.selvovel.glxsslivesdk.im.interfaces.LLOnImCallBack;

import java.io.File;

/**
 * Abstract HTTP helper. Every request method reports its result through an LLOnImCallBack instead
 * of returning it.
 */
public abstract class LLHttpClient {
    /**
     * volatile so the double-checked getInstance() never hands out a half-built object.
     */
    private volatile static LLHttpClient INSTANCE;
    private static Object INSTANCE_LOCK = new Object();

    /**
     * Lazily builds one HttpClientImpl. There is no static reset here, unlike LLGlxssLiveClient,
     * so destroy() leaves the same instance in place.
     */
    public static LLHttpClient getInstance() {
        if (INSTANCE == null) {
            synchronized (INSTANCE_LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpClientImpl();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 设置文件目录
     * @param filePath filePath
     */
    public abstract void setFilePath(String filePath);

    /**
     * get请求
     *
     * @param url              地址
     * @param signetToken      签名
     * @param contextBag       内容包
     * @param contentType      内容类型
     * @param llOnImCallBack  callBack
     */
    public abstract void doGet(String url, String signetToken, String contextBag, String contentType, final LLOnImCallBack llOnImCallBack);

    /**
     * post 请求
     *
     * @param url              地址
     * @param signetToken      签名
     * @param contextBag       内容包
     * @param contentType      内容类型
     * @param llOnImCallBack  callBack
     */
    public abstract void doPost(String url, String signetToken, String contextBag, String contentType, final LLOnImCallBack llOnImCallBack);

    /**
     * delete请求
     *
     * @param url              地址
     * @param signetToken      签名
     * @param contextBag       内容包
     * @param contentType      内容类型
     * @param llOnImCallBack  callBack
     */
    public abstract void doDelete(String url, String signetToken, String contextBag, String contentType, final LLOnImCallBack llOnImCallBack);


    /**
     * put请求
     *
     * @param url              地址
     * @param signetToken      签名
     * @param contextBag       内容包
     * @param contentType      内容类型
     * @param llOnImCallBack callBack
     */
    public abstract void doPut(String url, String signetToken, String contextBag, String contentType, final LLOnImCallBack llOnImCallBack);


    /**
     * The outcome arrives through callBack, as with the request methods above.
     */
    public abstract void updateFile(File file, String url, String signetToken,final  LLOnImCallBack callBack);


    /**
     * 销毁
     */
    public abstract void destroy();


}
