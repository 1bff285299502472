package com.selvovel.glass3.library.camera.entity;

/**
 * Auto focus settings of the glasses camera. compareTo gives 1 for the same settings, which the camera then skips.
 */
public class CameraAfData {
    public int compareTo(CameraAfData other) {
        return equals(other) ? 1 : 0;
    }
}
