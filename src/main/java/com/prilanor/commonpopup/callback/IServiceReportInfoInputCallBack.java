package com.prilanor.commonpopup.callback;

/**
 * days arrives as a string, not a number, so validate before parsing.
 */
public interface IServiceReportInfoInputCallBack {
    /**
     *
     * @param days 天数
     * @param s 工作内容
     * @param operator 服务人员
     */
    void onInfo(String days, String s, String operator);
}
