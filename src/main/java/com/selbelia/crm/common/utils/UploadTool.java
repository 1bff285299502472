package com.selbelia.crm.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.login.ServerConfig;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photos and videos go to the FTP server of the current res/raw/server entry (strFtpAddress,
 * iFtpPort, user, password). A picture is stored with a small copy beside it ("name_small.jpg").
 * Progress of a video transfer goes to the handler: what = the row index, arg1 = percent.
 */
public class UploadTool {
    private static FTPClient client;

    private static synchronized FTPClient connect(ServerConfig config) throws Exception {
        if (client == null || !client.isConnected()) {
            client = new FTPClient();
            client.setConnectTimeout(15000);
            client.connect(config.getStrFtpAddress(), config.getiFtpPort());
            if (!client.login(config.getStrFtpUser(), config.getStrFtpPassword())) {
                client.disconnect();
                throw new IllegalStateException("FTP login refused");
            }
            client.enterLocalPassiveMode();
            client.setFileType(FTP.BINARY_FILE_TYPE);
        }
        return client;
    }

    public static synchronized void DisconnectFtp() {
        try {
            if (client != null && client.isConnected()) {
                try {
                    client.logout();
                } finally {
                    client.disconnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        client = null;
    }

    /** "dir/a.jpg" -> "dir/a_small.jpg". */
    public static String getSmallFile(String remotePath) {
        int dot = remotePath.lastIndexOf('.');
        return dot < 0 ? remotePath + "_small" : remotePath.substring(0, dot) + "_small" + remotePath.substring(dot);
    }

    private static File localFile(String remotePath) {
        File dir = new File(ApplicationUtils.getCurApplication().getExternalCacheDir(), "ftp");
        dir.mkdirs();
        return new File(dir, remotePath.substring(remotePath.lastIndexOf('/') + 1));
    }

    private static String remoteName(String remoteDir, String guid, String localPath) {
        int dot = localPath.lastIndexOf('.');
        return remoteDir + "/" + guid + (dot < 0 ? "" : localPath.substring(dot));
    }

    private static synchronized boolean store(ServerConfig config, String remotePath, InputStream in, long size,
                                              Handler handler, int index) throws Exception {
        FTPClient ftp = connect(config);
        String dir = remotePath.substring(0, remotePath.lastIndexOf('/'));
        StringBuilder path = new StringBuilder();
        for (String part : dir.split("/")) {
            if (!part.isEmpty()) {
                path.append('/').append(part);
                ftp.makeDirectory(path.toString());
            }
        }
        try (OutputStream out = ftp.storeFileStream(remotePath)) {
            if (out == null) {
                return false;
            }
            copy(in, out, size, handler, index);
        }
        return ftp.completePendingCommand();
    }

    private static void copy(InputStream in, OutputStream out, long size, Handler handler, int index) throws Exception {
        byte[] buf = new byte[8192];
        long done = 0;
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            done += n;
            if (handler != null && size > 0) {
                handler.sendMessage(Message.obtain(handler, index, (int) (done * 100 / size), 0));
            }
        }
    }

    /** Uploads a picture (and, with small, its thumbnail); the remote path, or null on failure. */
    public static String uploadFile(String remoteDir, String guid, String localPath, boolean small, ServerConfig config) {
        String remotePath = remoteName(remoteDir, guid, localPath);
        try {
            File file = new File(localPath);
            try (InputStream in = new FileInputStream(file)) {
                if (!store(config, remotePath, in, file.length(), null, 0)) {
                    return null;
                }
            }
            if (small) {
                Bitmap b = BitmapFactory.decodeFile(localPath);
                if (b != null) {
                    Bitmap thumb = Bitmap.createScaledBitmap(b, Math.max(1, b.getWidth() / 4), Math.max(1, b.getHeight() / 4), true);
                    File thumbFile = localFile(getSmallFile(remotePath));
                    try (OutputStream out = new FileOutputStream(thumbFile)) {
                        thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    }
                    try (InputStream in = new FileInputStream(thumbFile)) {
                        store(config, getSmallFile(remotePath), in, thumbFile.length(), null, 0);
                    }
                }
            }
            return remotePath;
        } catch (Exception e) {
            e.printStackTrace();
            DisconnectFtp();
            return null;
        }
    }

    public static String uploadvideoFile(String remoteDir, String guid, String localPath, ServerConfig config,
                                         Handler handler, int index) {
        String remotePath = remoteName(remoteDir, guid, localPath);
        File file = new File(localPath);
        try (InputStream in = new FileInputStream(file)) {
            return store(config, remotePath, in, file.length(), handler, index) ? remotePath : null;
        } catch (Exception e) {
            e.printStackTrace();
            DisconnectFtp();
            return null;
        }
    }

    private static synchronized String download(String remotePath, ServerConfig config, Handler handler, int index) {
        File target = localFile(remotePath);
        try {
            FTPClient ftp = connect(config);
            long size = 0;
            org.apache.commons.net.ftp.FTPFile[] files = ftp.listFiles(remotePath);
            if (files.length == 1) {
                size = files[0].getSize();
            }
            try (InputStream in = ftp.retrieveFileStream(remotePath)) {
                if (in == null) {
                    return null;
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out, size, handler, index);
                }
            }
            return ftp.completePendingCommand() ? target.getPath() : null;
        } catch (Exception e) {
            e.printStackTrace();
            DisconnectFtp();
            return null;
        }
    }

    /** Downloads a picture; its local path, or null. */
    public static String downPicFile(String remotePath, ServerConfig config) {
        return download(remotePath, config, null, 0);
    }

    /** Downloads a picture's thumbnail; its local path, or null. */
    public static String downsmallFile(String remotePath, ServerConfig config) {
        return download(getSmallFile(remotePath), config, null, 0);
    }

    public static String downvideoFile(String remotePath, ServerConfig config, Handler handler, int index) {
        return download(remotePath, config, handler, index);
    }
}
