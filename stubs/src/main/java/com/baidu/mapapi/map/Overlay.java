/*
 * Stand-in for the Baidu Map SDK (native renderer and Baidu's servers can't run here): something drawn on the map.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.remove(this);
        }
    }
}
