/*
 * Stand-in (native UVC camera library of the glasses SDK): receives the camera's frames.
 */
package com.selvovel.glass3.library.camera;

import java.nio.ByteBuffer;

public interface IFrameCallback {
    void onFrame(ByteBuffer frame);
}
