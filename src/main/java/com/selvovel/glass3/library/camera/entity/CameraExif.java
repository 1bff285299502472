package com.selvovel.glass3.library.camera.entity;

/**
 * EXIF data the glasses camera reports for its frames.
 */
public class CameraExif {
}
