/*
 * Stand-in for the RongRTC WebRTC layer (cn.rongcloud.rtc.core), whose Java classes and native
 * library are not in the tree: the device's cameras by name, and a capturer for one.
 */
package cn.rongcloud.rtc.core;

import java.util.List;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
