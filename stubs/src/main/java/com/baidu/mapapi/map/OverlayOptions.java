/*
 * Stand-in for the Baidu Map SDK (native renderer and Baidu's servers can't run here): what an overlay is made from.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create(BaiduMap map);
}
