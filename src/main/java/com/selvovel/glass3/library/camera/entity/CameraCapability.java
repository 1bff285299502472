package com.selvovel.glass3.library.camera.entity;

/**
 * What a glasses camera can do.
 */
public class CameraCapability {
}
