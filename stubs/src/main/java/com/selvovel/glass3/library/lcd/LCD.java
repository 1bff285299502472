/*
 * Stand-in for the glasses' display driver (native library of the glasses SDK): takes the screens
 * the display service sends; only the frame's size is checked, nothing is shown.
 */
package com.selvovel.glass3.library.lcd;

import java.nio.ByteBuffer;

public class LCD {

    /**
     * format 3 is RGBA, 4 bytes a pixel. Returns 0, or -1 when the buffer is short.
     */
    public int transferScreen(int format, int width, int height, ByteBuffer buffer) {
        return format == 3 && buffer.remaining() >= width * height * 4 ? 0 : -1;
    }
}
