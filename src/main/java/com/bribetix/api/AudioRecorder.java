package com.bribetix.api;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.bribetix.report.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone as 16 kHz mono 16-bit PCM into a temporary file named after the record id,
 * on its own thread until stop or cancel.
 */
public class AudioRecorder {
    private static final int SAMPLE_RATE = 16000;

    private String recordId;
    private File file;
    private AudioRecord audioRecord;
    private Thread thread;
    private volatile boolean running;

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void start() {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            file = File.createTempFile("record-" + recordId, ".pcm");
        } catch (IOException e) {
            Logger2.error("audio recorder -> no file for " + recordId + ": " + e);
            return;
        }
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        audioRecord.startRecording();
        running = true;
        final byte[] buffer = new byte[size];
        thread = new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(file)) {
                while (running) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            } catch (IOException e) {
                Logger2.error("audio recorder -> write failed: " + e);
            }
        }, "AudioRecorder");
        thread.start();
    }

    public String getFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * Ends the recording and waits for the file to be complete.
     */
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
    }

    public void cancel() {
        stop();
    }
}
