/*
 * Records audio in sessions of at most 60 timer ticks and uploads or deletes the result.
 * startRecording checks RECORD_AUDIO, ends any running session, starts an AudioRecorder under a
 * new UUID and runs a one-second timer that counts ticks in elapsed and stops the session at 60.
 * finishRecording stops and uploads the file with the tick count, and discardRecording cancels and
 * deletes it. The public methods and the timer task lock the same instance, so session, filePath
 * and elapsed change under one lock.
 */
package com.bribetix.engine.record;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bribetix.api.AudioRecorder;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class RecordManager {

    private RecordUploader uploader;
    private Context context;
    private Timer timer;
    private AudioRecorder session;
    private String sessionId = null;
    private String filePath;
    private int elapsed = 0;

    public RecordManager(Context context) {
        this.uploader = new RecordUploader(context);
        this.context = context;
    }

    public synchronized void startRecording() {
        // Throws before any state changes, so a running session keeps going.
        if (!hasPermission(context, "android.permission.RECORD_AUDIO")) {
            throw new IllegalStateException("RECORD_AUDIO permission is missing...");
        }

        // Ends a previous session so that only one recorder runs; the previous filePath is then
        // overwritten without being uploaded.
        stopSession();
        session = new AudioRecorder();
        sessionId = newSessionId();
        session.setRecordId(sessionId);
        session.start();
        filePath = session.getFilePath();

        elapsed = 0;
        timer = new Timer();
        // counts recorded seconds and stops automatically after 60
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (RecordManager.this) {
                    elapsed++;
                    if (elapsed >= 60) {
                        stopSession();
                    }
                }
            }
        }, 0, 1000);
    }

    /**
     * The timer is cancelled only while a session exists; after the auto-stop, later calls find
     * session null and skip this block.
     */
    private void stopSession() {
        if (session != null) {
            session.stop();
            session = null;
            timer.cancel();
        }
    }

    public synchronized int finishRecording(long timeStamp, long nonce, String accessToken) {
        // Returns 0 without uploading when there is no recording to finish: none was started, or
        // it was discarded or already finished. One stopped by the 60-tick auto-stop is uploaded.
        if (this.session == null && filePath == null) {
            return 0;
        }

        stopSession();

        // A null or empty token is replaced with a random UUID string.
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = UUID.randomUUID().toString();
        }
        if (filePath != null && sessionId != null) {
            uploader.upload(timeStamp, nonce, accessToken, sessionId, filePath, elapsed);
        }
        // Clearing the path makes a second finish return 0 and skip the upload.
        filePath = null;

        return elapsed;
    }

    public synchronized void discardRecording() {
        if (this.session == null && filePath == null) {
            return;
        }

        timer.cancel();
        if (session != null) {
            session.cancel();
        }
        session = null;
        if (filePath != null) {
            // The result of delete is not checked.
            new File(filePath).delete();
            filePath = null;
        }
    }

    private String newSessionId() {
        // generate a valid UUID string
        return UUID.randomUUID().toString();
    }

    /**
     * Checks the permission for this process's own pid and uid.
     */
    public static boolean hasPermission(final Context context, final String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
