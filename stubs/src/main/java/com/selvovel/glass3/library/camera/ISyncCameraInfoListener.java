/*
 * Stand-in (native UVC camera library of the glasses SDK): receives the values the camera reports
 * when asked.
 */
package com.selvovel.glass3.library.camera;

public interface ISyncCameraInfoListener {
    void getAe(int ae);

    void getEc(int ec);

    void getRoi(int top, int left, int bottom, int right);

    void getAntibanding(int mode);
}
