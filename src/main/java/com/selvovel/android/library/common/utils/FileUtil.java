package com.selvovel.android.library.common.utils;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files and folders on the device.
 */
public class FileUtil {

    private FileUtil() {
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * True when the folder exists afterwards.
     */
    public static boolean createDirectory(String path) {
        return createDirectory(new File(path));
    }

    public static boolean createDirectory(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Creates the file and its folders; true when it exists afterwards.
     */
    public static boolean createFile(File file) throws IOException {
        createDirectory(file.getParentFile());
        return file.exists() || file.createNewFile();
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return !file.exists() || file.delete();
    }

    public static boolean copyFileFromAssets(AssetManager assets, String assetName, String targetPath) throws IOException {
        try (InputStream in = assets.open(assetName); OutputStream out = new FileOutputStream(targetPath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        }
    }
}
