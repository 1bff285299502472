package com.selbelia.glcrm.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file to a path, reporting on OkHttp's thread.
 */
public class HttpUtils {

    public interface OnDownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading(int progress);

        void onDownloadFailed(String message);
    }

    /** The folder the viewed files are saved in (with a trailing separator when used as a path). */
    public static File getFilePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "glcrm/");
        dir.mkdirs();
        return dir;
    }

    public static void download(String url, final String path, final OnDownloadListener listener) {
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onDownloadFailed("Unexpected HTTP status " + response.code());
                    return;
                }
                long total = response.body().contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(path)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) listener.onDownloading((int) (done * 100 / total));
                    }
                } catch (IOException e) {
                    listener.onDownloadFailed(e.getMessage());
                    return;
                }
                listener.onDownloadSuccess(path);
            }
        });
    }
}
