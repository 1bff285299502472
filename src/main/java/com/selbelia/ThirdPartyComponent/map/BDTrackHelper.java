package com.selbelia.ThirdPartyComponent.map;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.selbelia.crm.baidu.ApplicationUtils;

/**
 * 百度轨迹相关接口
 */
public class BDTrackHelper {

    /**
     * Each call builds a new Trace, client and listener. None of them is kept, so nothing here can
     * later stop this trace.
     */
    public void start() {
        /**
         * 构造轨迹服务
         */
        Trace trace = new Trace(0L, "myTrace", false);
        LBSTraceClient mTraceClient = new LBSTraceClient(ApplicationUtils.getCurApplication());

        /**
         * 1、轨迹服务的开启流程：
         * 创建鹰眼，开启鹰眼服务，对应的操作为 LBSTraceClient 类的 new 方法和 startTrace 方法。
         * 2、设置采集时间间隔，以便终端产生轨迹点。
         * 对应的操作为 LBSTraceClient 类的 setInterval(int gatherInterval, int packInterval) 方法。
         * 若需要上传轨迹点，则需要开启采集服务，对应的操作为 LBSTraceClient 类的 startGather 方法。
         * 到上传时间间隔时，终端自动批量上传轨迹点。
         */
        mTraceClient.setInterval(5, 10);
        // Every callback is empty, so start, stop, gather and push results are not acted on here.
        OnTraceListener mTraceListener = new OnTraceListener() {

            //绑定服务回调接口
            @Override
            public void onBindServiceCallback(int i, String s) {

            }

            /**
             * 开启服务回调接口。
             *
             * @param errorNo  状态码
             * @param message 消息
             */
            @Override
            public void onStartTraceCallback(int errorNo, String message) {

            }

            /**
             * 停止服务回调接口。
             *
             * @param errorNo  状态码
             * @param message 消息
             */
            @Override
            public void onStopTraceCallback(int errorNo, String message) {

            }

            /**
             * 推送回调
             *
             * @param messageType  推送类型
             * @param pushMessage 推送消息：
             *                    1、messageType为0x01时，推送消息为围栏接口；<br>
             *                    2、messageType为0x02时，推送消息为绑定接口；<br>
             */
            @Override
            public void onPushCallback(byte messageType, PushMessage pushMessage) {

            }

            /**
             * 启动采集接口
             *
             * @param errorCode  状态码
             * @param message 消息
             */
            @Override
            public void onStartGatherCallback(int errorCode, String message) {

            }

            /**
             * 停止采集回调接口。
             *
             * @param errorCode  状态码
             * @param message 消息
             */
            @Override
            public void onStopGatherCallback(int errorCode, String message) {

            }

            /**
             * 初始化 BOS 回调接口
             *
             * @param errorCode  状态码
             * @param message 消息
             */
            @Override
            public void onInitBOSCallback(int errorCode, String message) {

            }
        };
        // The service is started before gathering, in the order the steps above describe.
        // Gathering is requested without waiting for onStartTraceCallback.
        mTraceClient.startTrace(trace, mTraceListener);
        mTraceClient.startGather(mTraceListener);
    }

}
