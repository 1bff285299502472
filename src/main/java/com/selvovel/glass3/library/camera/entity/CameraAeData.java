package com.selvovel.glass3.library.camera.entity;

/**
 * Auto exposure settings of the glasses camera. compareTo gives 1 for the same settings, which the camera then skips.
 */
public class CameraAeData {
    public int compareTo(CameraAeData other) {
        return equals(other) ? 1 : 0;
    }
}
