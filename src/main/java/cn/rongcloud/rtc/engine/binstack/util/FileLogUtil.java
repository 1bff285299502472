package cn.rongcloud.rtc.engine.binstack.util;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends the engine's log lines to the file set with setFileLog; nothing is written before that.
 */
public class FileLogUtil {
    private static String logFilePath;

    public static synchronized void setFileLog(String path) {
        logFilePath = path;
    }

    static synchronized void write(String level, String tag, String message) {
        if (logFilePath == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(logFilePath, true)) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + level + "/" + tag + ": " + message + "\n");
        } catch (IOException e) {
            // a log that can't be written is dropped
        }
    }
}
