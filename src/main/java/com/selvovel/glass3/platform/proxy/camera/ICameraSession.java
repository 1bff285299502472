package com.selvovel.glass3.platform.proxy.camera;

/**
 * The camera operations a CameraSession offers and CameraProxy carries out for all sessions.
 */
interface ICameraSession {
}
