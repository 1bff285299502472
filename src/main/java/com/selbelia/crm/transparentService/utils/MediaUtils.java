/*
 * Creates temporary image files in the app's external files folder and starts the camera to write
 * a photo into one through a FileProvider URI. The result returns to the Activity under
 * REQUEST_TAKE_PHOTO.
 */
package com.selbelia.crm.transparentService.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class MediaUtils {
    public static final int REQUEST_TAKE_PHOTO = 8888;

    /**
     * Uses the standard Pictures subfolder as the folder.
     */
    public static File createImageFile(Context ctx, String prefix, String suffix) throws IOException {
        return createImageFile(ctx, Environment.DIRECTORY_PICTURES, prefix, suffix);
    }

    public static File createImageFile(Context ctx, String imgPath, String prefix, String suffix) throws IOException {
        // getExternalFilesDir can return null when storage is unavailable; createTempFile then
        // falls back to the system temp directory.
        File storageDir = ctx.getExternalFilesDir(imgPath);

        // Each call creates a new, uniquely named empty file. The prefix must be at least three
        // characters, or createTempFile throws IllegalArgumentException.
        return File.createTempFile(
                prefix,  /* prefix */
                suffix,         /* suffix */
                storageDir      /* directory */
        );
    }

    public static void takePictureIntent(Activity activity, String authority, File file) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null && file != null) {

            // The authority must match a FileProvider declared in the manifest whose paths cover
            // the file's folder, otherwise getUriForFile throws IllegalArgumentException.
            Uri photoURI = FileProvider.getUriForFile(activity, authority, file);

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    photoURI);
            activity.startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        }
    }


}
