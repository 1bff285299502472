package com.selvovel.glass3.library.camera.entity;

/**
 * Region of interest of the glasses camera's 3A, in sensor coordinates. compareTo gives 1 for the
 * same region, which the camera then skips.
 */
public class CameraRoi {
    public int top;
    public int left;
    public int bottom;
    public int right;

    public CameraRoi(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public int compareTo(CameraRoi other) {
        return other != null && top == other.top && left == other.left && bottom == other.bottom
                && right == other.right ? 1 : 0;
    }
}
