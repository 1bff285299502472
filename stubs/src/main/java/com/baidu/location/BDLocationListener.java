/*
 * Stand-in for the Baidu location SDK's listener interface.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
