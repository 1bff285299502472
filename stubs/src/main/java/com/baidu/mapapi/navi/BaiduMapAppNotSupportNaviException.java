/*
 * Stand-in for the Baidu Map SDK (native renderer and Baidu's servers can't run here): the Baidu Map app can't navigate.
 */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
}
