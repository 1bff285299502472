/*
 * Process-wide singleton registry for a streaming engine. It caches room status objects by uid
 * under a lock, caches lists of stream descriptors by id, and holds the listeners and providers
 * that other code installs through setters. The notify methods turn engine happenings into
 * numbered events sent to the installed EngineCallback, each with an Object[] payload, and do
 * nothing while no callback is set. Lookups by stream key scan every cached list and stop at the
 * first match. Network and SIM classification is written into GlobalConfig static fields instead
 * of being returned.
 */
package com.bribetix.engine;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.bribetix.api.AnchorManager;
import com.bribetix.api.EngineCallback;
import com.bribetix.api.EngineProvider;
import com.bribetix.api.StatsProvider;
import com.bribetix.api.UserStatsManager;
import com.bribetix.bean.MediaInfo;
import com.bribetix.bean.VideoFrame;
import com.bribetix.bean.VideoViewInfo;
import com.bribetix.callback.Callback2;
import com.bribetix.callback.EngineEventHandler;
import com.bribetix.callback.Observer2;
import com.bribetix.report.Logger2;
import com.bribetix.report.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EngineManager {
    private static volatile EngineManager instance;
    public static boolean enabled = true;


    /**
     * Room status keyed by StreamStatus.getUid(). Every access to it in this class goes through
     * roomLock.
     */
    private LongSparseArray<StreamStatus> roomCache = new LongSparseArray<>();
    /**
     * Lists of stream descriptors keyed by a caller-supplied id. Unlike roomCache, it is read and
     * written without a lock.
     */
    private LongSparseArray<List<StreamInfo>> streamCache = new LongSparseArray<>();
    /**
     * Only its size is read, by getStreamCount, and clearCaches empties it.
     */
    private List<String> streamNames = new ArrayList<>();
    private Vector<VideoViewInfo> statsList = new Vector<>();

    private EngineCallback callback;
    private EngineEventHandler videoListener;
    private Observer2 audioListener;
    private Callback2 networkListener;

    private Lock roomLock = new ReentrantLock();
    private Lock streamLock = new ReentrantLock();


    private MediaInfo stateInfo = new MediaInfo();
    private StatsProvider statsProvider;


    /**
     * Starts at -1, so the first notifyVideoState call with any other value is forwarded.
     */
    private int lastVideoState = -1;

    public void onAudioEvent(String s, AudioManager audioManager, int audioMgr) {
    }

    public void onAudioToggle(String s, AudioManager audioManager, boolean b) {

    }

    /**
     * Double-checked locking. The volatile field makes a fully constructed instance visible to
     * other threads, and the synchronized block ensures only one instance is created.
     */
    public static EngineManager getInstance() {
        if (instance == null) {
            synchronized (EngineManager.class) {
                if (instance == null) {
                    instance = new EngineManager();
                }
            }
        }
        return instance;
    }

    private Vector<Object> pendingEvents = new Vector<>();

    /**
     * Only roomCache is cleared under roomLock. The other collections are cleared directly.
     */
    public void clearCaches() {
        streamCache.clear();
        try {
            roomLock.lock();
            roomCache.clear();
        } finally {
            roomLock.unlock();
        }
        streamNames.clear();
        statsList.clear();
        pendingEvents.clear();
    }


    /**
     * Inserts a room keyed by its uid only if that uid is absent, so an existing entry is never
     * replaced. It returns false for null input or a duplicate uid. The lookup and the put happen
     * in one lock hold, so two threads cannot both insert the same uid.
     */
    public boolean addRoom(StreamStatus error) {
        if (error == null) {
            return false;
        } else {
            try {
                this.roomLock.lock();
                boolean isExist = this.roomCache.get(error.getUid()) != null;
                if (isExist) {
                    return false;
                } else {
                    this.roomCache.put(error.getUid(), error);
                    return true;
                }
            } finally {
                this.roomLock.unlock();
            }
        }
    }

    /**
     * Replaces whatever list is stored under id. LongSparseArray stores the list by reference, so
     * later changes the caller makes to it show up in lookups.
     */
    public void setStreams(long id, List<StreamInfo> path) {
        this.streamCache.remove(id);
        this.streamCache.put(id, path);
    }

    public void setCallback(EngineCallback callback) {
        this.callback = callback;
    }

    public void setStateInfo(MediaInfo info) {
        this.stateInfo = info;
    }

    public void setVideoListener(EngineEventHandler listener) {
        videoListener = listener;
    }
    public void setAudioListener(Observer2 listener) {
        audioListener = listener;
    }


    public void setNetworkListener(Callback2 listener) {
        networkListener = listener;
    }

    public void setStatsProvider(StatsProvider provider) {
        statsProvider = provider;
    }

    public StatsProvider getStatsProvider() {
        return statsProvider;
    }

    /**
     * Keys of zero or below return null without taking the lock.
     */
    public StreamStatus getRoom(long key) {
        if (key <= 0) {
            return null;
        } else {
            try {
                this.roomLock.lock();
                return this.roomCache.get(key);
            } finally {
                this.roomLock.unlock();
            }
        }
    }

    /**
     * Returns a snapshot taken under the lock, so callers can iterate it without holding roomLock.
     * The StreamStatus objects themselves are still shared with the cache.
     */
    public LongSparseArray<StreamStatus> cloneRooms() {
        try {
            roomLock.lock();
            return roomCache.clone();
        } finally {
            roomLock.unlock();
        }
    }

    public MediaInfo getStateInfo() {
        return stateInfo;
    }

    public EngineCallback getCallback() {
        return callback;
    }

    public int getStreamCount() {
        return streamNames.size();
    }

    /**
     * Returns the live Vector, not a copy, so callers' changes affect this manager's list.
     */
    public List<VideoViewInfo> getStatsList() {
        return statsList;
    }

    public EngineEventHandler getVideoListener() {
        return videoListener;
    }

    /**
     * Returns null when no list is stored for id or when the stored list is empty.
     */
    public StreamInfo getFirstStream(long id) {
        List<StreamInfo> streams = streamCache.get(id);
        if (streams != null && streams.size() > 0) {
            return streams.get(0);
        } else {
            return null;
        }
    }
    /**
     * Scans the lists in ascending key order, because LongSparseArray keeps its keys sorted. It
     * returns the key of the first list that holds a StreamInfo whose stream key equals key. A
     * null or empty key, or no match, returns -1. Example: with cache {5:[a,b], 9:[c]} and key
     * equal to c's stream key, the method returns 9.
     */
    public long findStreamKey(String key) {
        long id = -1;

        if (TextUtils.isEmpty(key)) {
            return id;
        }

        for (int i = 0; i < streamCache.size(); i++) {
            List<StreamInfo> streams = streamCache.valueAt(i);
            if (streams != null && streams.size() > 0) {
                for (int j = 0; j < streams.size(); j++) {
                    StreamInfo info = streams.get(j);
                    if (info != null) {
                        if (key.equals(info.getStreamKey())) {
                            id = streamCache.keyAt(i);
                            return id;
                        }
                    }
                }

            }
        }

        return id;
    }

    /**
     * Stores the detected type in GlobalConfig.networkType and derives GlobalConfig.simType from
     * it. Wi-Fi gives 2, and a type that is neither mobile nor Wi-Fi gives 1. A mobile connection
     * gives 3 to 6 depending on the reported SIM operator. If a mobile connection reports a SIM
     * state that matches none of the four constants, simType keeps its previous value.
     */
    public void updateNetworkState(Context context) {
        int networkType = NetworkUtils2.getNetworkType(context);
        GlobalConfig.networkType = networkType;

        if ((networkType == NetworkType.MOBILE_2G) || (networkType == NetworkType.MOBILE_3G)
                || (networkType == NetworkType.MOBILE_4G) || (networkType == NetworkType.MOBILE_OTHER)) {

            int simState = NetworkUtils2.getSimState(context);
            if (simState == NetworkType.SIM_CHINA_MOBILE) {
                GlobalConfig.simType = 3;
            } else if (simState == NetworkType.SIM_CHINA_UNICOM) {
                GlobalConfig.simType = 4;
            } else if (simState == NetworkType.SIM_CHINA_TELECOM) {
                GlobalConfig.simType = 5;
            } else if (simState == NetworkType.SIM_OTHER) {
                GlobalConfig.simType = 6;
            }

        } else if (networkType == NetworkType.WIFI) {
            GlobalConfig.simType = 2;
        } else {
            GlobalConfig.simType = 1;
        }

        Logger2.info("network state -> 当前网络状态: " + GlobalConfig.networkType);
        Logger2.info("network state -> 当前sim卡状态: " + GlobalConfig.simType);
    }
    /**
     * Returns true only if a room is cached for id and reports isActive(). Otherwise false is
     * returned after the lock is released.
     */
    public boolean isRoomReady(long id) {
        try {
            roomLock.lock();
            StreamStatus info = roomCache.get(id);
            if (info != null && info.isActive()) {
                return true;
            }
        } finally {
            roomLock.unlock();
        }
        return false;
    }
    private static final String TAG = "c";
    // Returns true if any of the arguments is null.
    private boolean checkNoNullArgs(String method, Object... args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                Logger2.error(TAG, "checkNullValue -> " + method + " receive empty args!");
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same scan as findStreamKey. On the first matching stream it informs AnchorManager,
     * then sends event 9 with {id, width, height}, where id is the cache key. With no match
     * nothing is notified, not even AnchorManager.
     */
    public void notifyFirstVideoDraw(String streamKey, int width, int height) {
        if (checkNoNullArgs("notifyCHFirstRemoteVideoDraw", streamKey)) {
            return;
        }

        for (int i = 0; i < streamCache.size(); i++) {
            List<StreamInfo> streams = streamCache.valueAt(i);
            if (streams != null && streams.size() > 0) {
                for (int j = 0; j < streams.size(); j++) {
                    StreamInfo info = streams.get(j);
                    if (info != null) {
                        if (streamKey.equals(info.getStreamKey())) {
                            long id = streamCache.keyAt(i);
                            AnchorManager.getInstance().onFirstRemoteVideoDraw(streamKey, width, height);
                            if (callback != null) {
                                callback.onEvent(9, new Object[]{id, width, height});
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

     /**
      * Suppresses repeats: event 19 is sent only when state differs from the last state that was
      * sent. lastVideoState changes only while a callback is set, so a state that arrives with no
      * callback is not remembered.
      */
     public void notifyVideoState(int state) {
        if (callback != null) {
            if (lastVideoState == state) {
                return;
            }
            lastVideoState = state;
            callback.onEvent(19, new Object[]{state});
        }
    }

    /**
     * Event 6 carries the caller's code. notifyUserJoin reuses event 6 with the fixed code 109.
     */
    public void notifyEvent(int event) {
        if (callback != null) {
            callback.onEvent(6, new Object[]{event});
        }
    }
    public void notifyUserJoin() {
        if (callback != null) {
            callback.onEvent(6, new Object[]{109});
        }
    }

    /**
     * This method and the two camera notifiers send events 24, 43 and 44 with empty payloads.
     */
    public void notifyUserLeave() {
        if (callback != null) {
            callback.onEvent(24, new Object[0]);
        }
    }

    public void notifyCameraReady() {
        if (callback != null) {
            callback.onEvent(43, new Object[0]);
        }
    }

    public void notifyCameraStop() {
        if (callback != null) {
            callback.onEvent(44, new Object[0]);
        }
    }
    /**
     * A null frame is logged by checkNoNullArgs and dropped. Otherwise the frame is sent as the
     * sole element of event 47.
     */
    public void notifyLocalVideoData(VideoFrame frame) {
        if (checkNoNullArgs("notifyLocalVideoData", frame)) {
            return;
        }

        if (callback != null) {
            callback.onEvent(47, new Object[]{frame});
        }
    }

    /**
     * Forwards key and arguments to the EngineProvider singleton and returns its result. It
     * returns null when no provider instance exists, so a null result can also mean there is no
     * provider.
     */
    public Object invokeHandler(int key, Object... objects) {
        if (EngineProvider.getInstance() != null) {
            return EngineProvider.getInstance().invoke(key, objects);
        }
        return null;
    }

    /**
     * Both stats getters delegate to the installed StatsProvider and return null until
     * setStatsProvider has been called.
     */
    public LongSparseArray<UserStatsManager.AudioStats> getAudioStats() {
        if (statsProvider != null) {
            return statsProvider.getUserStats();
        }
        return null;
    }

    public LongSparseArray<StreamStats> getVideoStats() {
        if (statsProvider != null) {
            return statsProvider.getStreamStats();
        }
        return null;
    }
}
