/*
 * Writes raw pixel data from memory to image files, by default under a capture directory on
 * external storage. One path takes an RGBA ByteBuffer whose rows may be wider than the image. It
 * loads that into an ARGB_8888 Bitmap, crops it to the requested width and compresses it as PNG.
 * The other path takes packed int pixels, converts them to 24-bit bottom-up rows and puts a
 * hand-built 14-byte file header and 40-byte info header in front to form an uncompressed BMP. I/O
 * failures in both paths are printed or logged and swallowed, so callers get no result to check.
 */
package com.selvovel.glxss.common.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.selvovel.android.library.common.utils.FileUtil;
import com.selvovel.android.library.common.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BitmapUtil {
    private static final String TAG = BitmapUtil.class.getSimpleName();

    /**
     * Resolved once when the class loads, and used only when saveRGBA8888toPng is given a null
     * file.
     */
    private static final String CAPTURE_DIR = Environment.getExternalStorageDirectory()+"/capture";


    public static void saveRGBA8888toPng(int width, int padding, int ratio, int height, ByteBuffer data, File file){
        // Buffer rows are read as width plus padding/ratio pixels wide, then only the first width
        // columns are kept. Example: width 1000, padding 96, ratio 4 gives 1024-pixel rows cropped
        // to 1000. The buffer must hold at least that row width times height times four bytes from
        // its current position.
        Bitmap bitmap = Bitmap.createBitmap(padding/ratio+width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(data);
        Bitmap croppedBitmap  =  Bitmap.createBitmap(bitmap,0,0,width,height); //截取bitmap
        if(croppedBitmap!=null){
            saveBitmapToFile(width, height, croppedBitmap, file);
        }
    }

    private static void saveBitmapToFile(int width, int height, Bitmap bitmap, File file) {
        FileOutputStream stream = null;
        try {
            // With no file given, the name is built from the size and the current time in
            // milliseconds, so successive calls write separate files.
            file = file != null ? file : new File(CAPTURE_DIR, "record-" + width + "x" + height + "-" + System.currentTimeMillis() + ".png");
            // Nothing is written when FileUtil.createFile reports false, and IOExceptions are only
            // logged, so in both cases the caller cannot tell that the PNG was not saved.
            if (FileUtil.createFile(file)) {
                stream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
            }
        } catch (IOException e) {
            LogUtil.e(TAG, e.toString());
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static void saveRGBtoBmp(int w, int h, final int[] data) {


        byte[] rgb = convertToBmpPixels(data, w, h);
        byte[] header = buildBmpFileHeader(rgb.length);
        byte[] info = buildBmpInfoHeader(w, h);

        // 54 is the 14-byte file header plus the 40-byte info header, which is also the pixel-data
        // offset written in buildBmpFileHeader.
        byte[] dataBuffer = new byte[54 + rgb.length];

        System.arraycopy(header, 0, dataBuffer, 0, header.length);
        System.arraycopy(info, 0, dataBuffer, 14, info.length);
        System.arraycopy(rgb, 0, dataBuffer, 54, rgb.length);

        FileOutputStream outStream = null;
        try {
            File rootDir = new File(Environment.getExternalStorageDirectory() + "/capture");
            if (!rootDir.exists()){
                rootDir.mkdirs();
            }

            // Each call writes a new file named from the size and current time, always in the
            // capture directory.
            File file = new File(rootDir.getPath(), "record-" + w + "x" + h + "-" + System.currentTimeMillis() + ".bmp");
            if (!file.exists()){
                LogUtil.e(TAG,"file create success ");
                file.createNewFile();
            }
            outStream = new FileOutputStream(file);
            outStream.write(dataBuffer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static byte[] convertToBmpPixels(final int[] data, int w, int h) {
        System.out.println(data.length);

        // each row is padded to a multiple of four bytes
        int rowSize = (w * 3 + 3) & ~3;
        // Example: w = 5 gives 15 bytes per row rounded up to 16, so one pad byte follows each row
        // and the buffer is h * 16 bytes.
        byte[] buffer = new byte[h*rowSize];

        // rows are written bottom-up, each pixel as blue, green, red
        int index = 0;
        // Expects data to hold exactly w * h pixels stored row by row from the top. y starts at
        // the last pixel of the bottom row and moves up one row per step, while i covers that row
        // left to right.
        for (int y = data.length - 1; y >= 0; y -= w) {
            for(int i = y - w + 1; i <= y; ++i){
                // The low three bytes of each int are taken as blue, green and red, and the top
                // byte is dropped.
                buffer[index] = (byte) (data[i] >> 0);
                buffer[index + 1] = (byte) (data[i] >> 8);
                buffer[index + 2] = (byte) (data[i] >> 16);
                index += 3;
            }
            // Skips the pad bytes, which stay zero from array creation.
            index += rowSize - w * 3;
        }

        return buffer;
    }

    private static byte[] buildBmpFileHeader(int rgbSize) {
        byte buf[] = new byte[14]; // file header size buffer

        buf[0] = 0x42; /* identity */
        buf[1] = 0x4D; /* identity */
        // Total file size, pixel bytes plus 54, stored little-endian; for example 32 pixel bytes
        // give 86.
        buf[2] = (byte) ((rgbSize + 54) >> 0); /* size field */
        buf[3] = (byte) ((rgbSize + 54) >> 8); /* size field */
        buf[4] = (byte) ((rgbSize + 54) >> 16); /* size field */
        buf[5] = (byte) ((rgbSize + 54) >> 24); /* size field */
        buf[6] = 0; /* reserved */
        buf[7] = 0; /* reserved */
        buf[8] = 0; /* reserved */
        buf[9] = 0; /* reserved */
        buf[10] = 54; /* start of data offset */
        buf[11] = 0; /* start of data offset */
        buf[12] = 0; /* start of data offset */
        buf[13] = 0; /* start of data offset */
        return buf;
    }


    /**
     * Only width and height are patched into the template. A positive height marks rows as stored
     * bottom-up, matching the order convertToBmpPixels writes them in.
     */
    private static byte[] buildBmpInfoHeader(int w, int h) {
        byte buf[] = {
                (byte) 0x28, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, /*infoheader size == 40 Bytes*/
                (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, /* width */
                (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, /* height */
                (byte) 0x01, (byte) 0x00,/*Number of Plane:1*/
                (byte) 0x18, (byte) 0x00,  /*bits per pixel:24*/
                (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, /* compression */
                (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, /* data size */
                (byte) 0xE0, (byte) 0x01, (byte) 0x00,
                (byte) 0x00, /* horizontal resolution */
                (byte) 0x02, (byte) 0x03, (byte) 0x00,
                (byte) 0x00, /* vertical resolution */
                (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, /* colors used */
                (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, /* important colors */
        };

        // Width and height are written little-endian over the zero bytes at offsets 4 to 11 of the
        // template.
        buf[4] = (byte) (w >> 0); /* width set */
        buf[5] = (byte) (w >> 8); /* width set */
        buf[6] = (byte) (w >> 16); /* width set */
        buf[7] = (byte) (w >> 24); /* width set */

        buf[8] = (byte) (h >> 0); /* height set */
        buf[9] = (byte) (h >> 8); /* height set */
        buf[10] = (byte) (h >> 16); /* height set */
        buf[11] = (byte) (h >> 24); /* height set */

        return buf;
    }
}
