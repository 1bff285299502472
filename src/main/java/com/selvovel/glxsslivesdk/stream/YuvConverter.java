/*
 * Converts ARGB bitmaps to NV21-ordered YUV bytes and back, and writes bitmaps as JPEG files. The
 * static bitmapToYuv path is plain Java and needs no setup. The RenderScript path in toBitmap and
 * convertYuvToRgba needs initialize first; it builds its input and output allocations on its first
 * call and reuses them after that. release destroys the RenderScript context and script.
 */
package com.selvovel.glxsslivesdk.stream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class YuvConverter {

    private RenderScript renderScript;
    private ScriptIntrinsicYuvToRGB yuvToRgbScript;
    private Type.Builder yuvTypeBuilder;
    private Type.Builder rgbaTypeBuilder;
    /**
     * Both allocations are created on the first convertYuvToRgba call, sized to that call's width
     * and height, and reused by every later call.
     */
    private Allocation yuvAllocation;
    private Allocation rgbaAllocation;

    /**
     * Must run before toBitmap or convertYuvToRgba, which use both objects created here; U8_4
     * makes the intrinsic emit four bytes per pixel.
     */
    public void initialize(Context context){
        renderScript = RenderScript.create(context);
        yuvToRgbScript = ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript));
    }

    public static byte[] bitmapToYuv(Bitmap bitmap, int width, int height) {
        // Returns null for a missing bitmap or for one smaller than the requested size; a larger
        // bitmap is cropped to its top-left width by height area.
        if(bitmap == null || (bitmap.getWidth() < width || bitmap.getHeight() < height)){
            return null;
        }
        int inputWidth = width;
        int inputHeight = height;

        int[] argb = new int[inputWidth * inputHeight];
        // The stride equals width, so rows sit back to back in the array, in the order the
        // converter walks them.
        bitmap.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);

        return argbToYuv420(argb, inputWidth, inputHeight);
    }

    private static byte[] argbToYuv420(int[] argb, int width, int height) {
        final int frameSize = width * height;
        // Holds a Y plane of width*height bytes followed by half as many bytes of interleaved
        // chroma; for example 4x2 gives 8 Y bytes plus 4 chroma bytes, 12 bytes in all.
        final byte[] yuv = new byte[frameSize * 3 / 2];

        int yIndex = 0;
        int uvIndex = frameSize;

        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff);
                // Integer BT.601 limited-range formulas with alpha ignored; white (255,255,255)
                // gives Y = (56100+128)>>8 + 16 = 235 and U = V = 128.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                yuv[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // Writes one chroma pair at even positions of even rows, V before U as NV21
                // expects; the bound check stops writes once the chroma area is full.
                if (j % 2 == 0 && index % 2 == 0) {
                    if (uvIndex <= yuv.length - 2) {
                        yuv[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                        yuv[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                    }
                }

                index++;
            }
        }
        return yuv;
    }

    public Bitmap toBitmap(byte[]yuv, int width, int height) {
        final byte[] rgba = convertYuvToRgba(yuv, width, height);

        // ARGB_8888 stores each pixel in memory as R, G, B, A bytes, which matches the RGBA array,
        // so copyPixelsFromBuffer needs no reordering.
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgba));
        return bitmap;
    }

    public  byte[] convertYuvToRgba(byte[] yuv, int width, int height) {
        // The allocations are built once from this call's dimensions, so later calls are expected
        // to pass the same width and height; yuv must hold width*height*3/2 bytes in NV21 order.
        if (this.yuvTypeBuilder == null) {

            this.yuvTypeBuilder = new Type.Builder(renderScript, Element.U8(renderScript));
            this.yuvTypeBuilder.setYuvFormat(ImageFormat.NV21);
            this.yuvTypeBuilder.setX(width);
            this.yuvTypeBuilder.setY(height);

            this.yuvAllocation = Allocation.createTyped(renderScript, yuvTypeBuilder.create(), Allocation.USAGE_SCRIPT);

            // Output allocation in RGBA
            this.rgbaTypeBuilder = new Type.Builder(renderScript, Element.RGBA_8888(renderScript))
                    .setX(width)
                    .setY(height);

            this.rgbaAllocation = Allocation.createTyped(renderScript, rgbaTypeBuilder.create(), Allocation.USAGE_SCRIPT);
        }

        // Copy the YUV data into the input allocation
        yuvAllocation.copyFrom(yuv);
        yuvToRgbScript.setInput(yuvAllocation);


        // Run the conversion script
        yuvToRgbScript.forEach(rgbaAllocation);

        // Read the RGBA result back
        byte[]rgba = new byte[width*height*4];
        // The array is four bytes per pixel, matching the RGBA_8888 output allocation it is copied
        // out of.
        rgbaAllocation.copyTo(rgba);
        return rgba;
    }

    public void saveAsJpeg(Bitmap bitmap,String path) throws Exception{
        FileOutputStream fileos = null;
        try {
            File file = new File(path);
            File fileDirectory = file.getParentFile();
            // Creates any missing parent folders before the file is opened.
            if (!fileDirectory.exists()){
                fileDirectory.mkdirs();
            }
            fileos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileos);
        } catch (Throwable e) {
            throw e;
        }finally{
            // Flushes and closes the stream even when compress throws; a close failure is printed,
            // not thrown, so it never hides the original exception.
            if(fileos != null){
                try {
                    fileos.flush();
                    fileos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * After this, initialize must run again before any RenderScript conversion.
     */
    public void release(){
        if(renderScript != null){
            renderScript.destroy();
            renderScript = null;
        }
        if(yuvToRgbScript != null){
            yuvToRgbScript.destroy();
            yuvToRgbScript = null;
        }
    }
}
