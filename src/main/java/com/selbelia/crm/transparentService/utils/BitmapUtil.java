package com.selbelia.crm.transparentService.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Site photos: shrunk for display and upload, stamped with the time they were taken.
 */
public class BitmapUtil {
    /** Longest side a shrunk photo keeps, in pixels. */
    private static final int MAX_SIDE = 1280;

    /** The photo at path, scaled down by a power of two until its longer side is at most 1280 px; null if unreadable. */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A copy of the photo with the current time written in its lower left corner. */
    public static Bitmap addTimeWatermark(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap stamped = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setTextSize(Math.max(12, stamped.getWidth() / 20f));
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        new Canvas(stamped).drawText(time, paint.getTextSize() / 2, stamped.getHeight() - paint.getTextSize() / 2, paint);
        return stamped;
    }

    /** Writes the photo to path as JPEG; false when it can't be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Shrinks the photo at path in place (see getSmallBitmap) and returns its path; an unreadable file is left as it is. */
    public static String compressImage(String path) {
        saveBitmap(getSmallBitmap(path), path);
        return path;
    }
}
