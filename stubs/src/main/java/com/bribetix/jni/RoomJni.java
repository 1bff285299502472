/*
 * Stand-in for the bribetix SDK's native room engine (its .so can't load on a JVM). Entering,
 * linking or subscribing a room is answered to every registered ErrorListener the way the room
 * server answers: state 0 for positive ids, 2 when an id is not positive; RoomExit leaves the room.
 */
package com.bribetix.jni;

import com.bribetix.callback.ErrorListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RoomJni {
    private static final RoomJni instance = new RoomJni();
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final List<Long> rooms = new ArrayList<>();

    public static RoomJni getInstance() {
        return instance;
    }

    public void addListener(Object listener) {
        listeners.add(listener);
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    public synchronized void RoomQuickEnter(String key, long roomId, long userId, int userType, String patchCodes,
                                            String model, boolean audioOnly) {
        int state = roomId > 0 && userId > 0 ? 0 : 2;
        if (state == 0) {
            rooms.add(roomId);
        }
        answer(roomId, userId, String.valueOf(roomId), state);
    }

    public synchronized void RoomExit(long roomId) {
        rooms.remove(roomId);
    }

    public void linkOtherAnchor(long anchorId, long anchorRoomId) {
        answer(anchorId, anchorRoomId, String.valueOf(anchorRoomId), anchorId > 0 && anchorRoomId > 0 ? 0 : 2);
    }

    public void SubscribeOtherRoom(long roomId) {
        answer(roomId, 0, String.valueOf(roomId), roomId > 0 ? 0 : 2);
    }

    private void answer(long id, long uid, String roomName, int state) {
        for (Object listener : listeners) {
            if (listener instanceof ErrorListener) {
                ((ErrorListener) listener).onError(id, uid, roomName, state);
            }
        }
    }
}
