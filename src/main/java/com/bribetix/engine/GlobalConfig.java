/*
 * Holds process-wide engine state as public static fields. These cover session and room flags,
 * roles and profiles, stream URL prefixes, byte counters, timestamps, and the network
 * classification written by EngineManager.updateNetworkState. Flags that several threads may flip
 * use AtomicBoolean, and the remaining fields are plain statics with no synchronization.
 */
package com.bribetix.engine;

import java.util.concurrent.atomic.AtomicBoolean;

public class GlobalConfig {
    public static boolean inRoom;
    public static boolean joining;
    public static boolean leaving;
    public static boolean published;
    public static AtomicBoolean running = new AtomicBoolean();
    public static int state = 0;
    public static AtomicBoolean starting = new AtomicBoolean();
    public static int clientRole = 1;
    public static int channelProfile = 2;
    public static AtomicBoolean previewing = new AtomicBoolean();
    public static AtomicBoolean publishing = new AtomicBoolean();
    public static boolean autoSubscribe = true;
    public static boolean autoPublish = true;
    public static int videoProfile = 1;
    public static String pushUrlPrefix = "rtmp://push.media.example/sdk/";
    public static String pullUrlPrefix = "rtmp://pull.media.example/sdk/";

    public static AtomicBoolean logging = new AtomicBoolean(false);
    public static AtomicBoolean recording = new AtomicBoolean(false);
    public static AtomicBoolean mixing = new AtomicBoolean();

    public static int  timeoutSeconds = 90;
    public static boolean enableCache = true;
    public static AtomicBoolean alive = new AtomicBoolean(true);
    public static AtomicBoolean speaking = new AtomicBoolean(false);
    public static AtomicBoolean frozen = new AtomicBoolean(false);
    public static boolean enableStats = true;
    public static boolean enableLog = true;
    public static boolean logEnabled;
    public static boolean requestChair;
    public static int defaultMode;
    public static long bytesReceived;
    public static long bytesSent;


    public static String sessionId;
    public static long startTime;
    public static long lastTime;
    public static long connectTime;
    public static long disconnectTime;

    public static String extraInfo = "";

    public static long firstFrame;

    public static boolean videoEnabled;
    public static boolean audioEnabled;
    public static boolean cameraOn;


    public static boolean networkReady;
    public static boolean enableReport;
    /**
     * Both values are written by EngineManager.updateNetworkState. simType ranges from 1 to 6 as
     * derived there, and stays 0 until that method has run.
     */
    public static int networkType;
    public static int simType;

    public static String userId;

    public static String token;

    public static boolean reconnecting;
    public static int maxRetry;
    public static boolean autoRecover;
    public static boolean exiting;
    public static String roomName;

    public static AtomicBoolean ready = new AtomicBoolean(true);

    /**
     * Clears starting, joining and inRoom, sets userId to the empty string and sets ready back to
     * true. Every other field keeps its value, including running, published, the counters and the
     * network fields.
     */
    public static void reset() {
        starting.set(false);
        joining = inRoom = false;
        userId = "";

        ready.set(true);
    }
}
