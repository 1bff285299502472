package com.bribetix.api;

import android.util.LongSparseArray;

import com.bribetix.engine.EngineManager;
import com.bribetix.engine.GlobalConfig;
import com.bribetix.engine.StreamStatus;
import com.bribetix.report.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchors linked into the local user's room: every cached room status but the local user's.
 */
public class AnchorManager {
    private static final AnchorManager instance = new AnchorManager();

    public static AnchorManager getInstance() {
        return instance;
    }

    public List<StreamStatus> getLinkedAnchors() {
        List<StreamStatus> anchors = new ArrayList<>();
        LongSparseArray<StreamStatus> rooms = EngineManager.getInstance().cloneRooms();
        for (int i = 0; i < rooms.size(); i++) {
            if (!String.valueOf(rooms.keyAt(i)).equals(GlobalConfig.userId)) {
                anchors.add(rooms.valueAt(i));
            }
        }
        return anchors;
    }

    public void onFirstRemoteVideoDraw(String streamKey, int width, int height) {
        Logger2.info("anchor manager -> first remote video of " + streamKey + ": " + width + "x" + height);
    }
}
