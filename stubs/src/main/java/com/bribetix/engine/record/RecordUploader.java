/*
 * Stand-in for the bribetix SDK's recording uploader, whose upload service can't be had: it posts
 * each finished recording, with its session fields, to the local backend (localbackend.RtcRoutes,
 * POST /bribetix/records), on a thread of its own.
 */
package com.bribetix.engine.record;

import android.content.Context;

import com.bribetix.report.Logger2;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

import localbackend.LocalBackend;

public class RecordUploader {

    public RecordUploader(Context context) {
    }

    public void upload(long timeStamp, long nonce, String accessToken, String sessionId, String filePath, int seconds) {
        new Thread(() -> {
            try {
                byte[] audio = Files.readAllBytes(Paths.get(filePath));
                String query = "sessionId=" + URLEncoder.encode(sessionId, "UTF-8") + "&accessToken="
                        + URLEncoder.encode(accessToken, "UTF-8") + "&timeStamp=" + timeStamp + "&nonce=" + nonce
                        + "&seconds=" + seconds;
                HttpURLConnection connection = (HttpURLConnection) new URL(LocalBackend.start().baseUrl()
                        + "/bribetix/records?" + query).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(audio);
                }
                Logger2.info("record uploader -> " + sessionId + ": " + connection.getResponseCode());
                connection.disconnect();
            } catch (Exception e) {
                Logger2.error("record uploader -> " + sessionId + " failed: " + e);
            }
        }, "RecordUploader").start();
    }
}
