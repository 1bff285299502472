/* Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException (not served): the Baidu Map app can't navigate. */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
}
