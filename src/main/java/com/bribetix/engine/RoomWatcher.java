/*
 * Tracks one pending server request per request type (501, 502 or 503) sent through RoomJni, each
 * guarded by a timeout. startRequest registers a TaskListener with RoomJni, arms a one-shot Timer
 * and then makes the native call. Whichever ends the request first, a RoomJni error callback, the
 * timer or cancelEnterRoom, removes its entry from tasks. The first two then post a Message to the
 * caller's Handler, with the request type as what and a RequestEvent as obj. Every read and write
 * of tasks happens under its monitor. Identity checks against the stored task keep a request from
 * being delivered twice.
 */
package com.bribetix.engine;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.bribetix.callback.ErrorListener;
import com.bribetix.jni.RoomJni;
import com.bribetix.report.Logger2;

import java.util.Timer;
import java.util.TimerTask;

public class RoomWatcher {
    private static final String TAG = "f";
    private static RoomWatcher instance = new RoomWatcher();
    private SparseArray<TaskTimer> tasks = new SparseArray<>();

    private RoomWatcher() {
    }

    public static RoomWatcher getInstance() {
        return instance;
    }

    /**
     * Returns -2 while a request of the same type is still pending, -1 when RoomJni has no
     * instance, and 0 otherwise. The task is scheduled before the native call, so an immediate
     * response already finds its listener registered. Types other than 501 to 503 schedule nothing
     * and still return 0.
     */
    public int startRequest(Handler handler, int requestType, Object ... args) {
        if(hasTask(requestType)) {
            Logger2.error("room watcher -> start enter room error!, Task is exist, size : " + taskCount() + " | requestType : " +requestType);
            return -2;
        }
        RoomJni jni = RoomJni.getInstance();
        if (jni == null) {
            return -1;
        }
        switch (requestType) {
            case 501:
                Logger2.info("room watcher -> start enter room , mTasks size : " + taskCount() + " | requestType : " +requestType);
                // Entering a room waits 10 seconds before timing out. The link and subscribe
                // requests below wait 5 seconds.
                scheduleTask(requestType, handler, args, 10000);
                // args for 501: [0] String, [1] Long, [2] Long, [3] int, [4] String, [5] boolean.
                // notifyTimeout reads the room id, args[1], again to exit the room.
                int usertype = (int) args[3];
                jni.RoomQuickEnter((String) args[0],(Long) args[1],(Long)args[2],usertype,(String)args[4],Build.MODEL, (boolean) args[5]);
                break;
            case 502:
                scheduleTask(requestType, handler, args, 5000);
                jni.linkOtherAnchor((Long) args[0], (Long) args[1]);
                break;
            case 503:
                scheduleTask(requestType, handler, args, 5000);
                jni.SubscribeOtherRoom((Long)args[0]);
                break;
        }
        Logger2.info(TAG, "start request server , mTasks size : " +
                "" + taskCount() + " | requestType : " + requestType);
        return 0;
    }

    private int taskCount() {
        synchronized (tasks) {
            return tasks.size();
        }
    }

    private boolean hasTask(int requestType) {
        synchronized (tasks) {
            TaskTimer timer = tasks.get(requestType);
            return timer != null;
        }
    }

    /**
     * Timer.schedule with a millisecond delay runs the task once on the Timer's own background
     * thread, so each pending request has its own thread. That Timer is cancelled when the request
     * finishes, times out or is cancelled.
     */
    private void scheduleTask(int requestType, Handler handler, Object[] args, int timeout) {
        TaskListener listener = new TaskListener(requestType, handler, args);
        RoomJni.getInstance().addListener(listener);
        TimeoutTask timeoutTask = new TimeoutTask(listener);
        TaskTimer taskTimer = new TaskTimer(timeoutTask);
        synchronized (tasks) {
            taskTimer.schedule(timeoutTask, timeout);
            tasks.put(requestType, taskTimer);
        }
    }

    /**
     * Only type 501 is handled. The timer is stopped and the listener removed, so no timeout
     * message is posted.
     */
    public void cancelEnterRoom(int requestType) {
        if (requestType == 501) {
            TaskListener listener = null;
            synchronized (tasks) {
                TaskTimer timer = tasks.get(501);
                if (timer != null) {
                    TimeoutTask task = timer.getTask();
                    if (task != null) {
                        task.setCancelled(true);
                        listener = task.listener;
                    }
                    timer.cancel();
                }
                tasks.delete(501);
                Logger2.info("room watcher -> cannel enter room , mTasks size : " + tasks.size());
            }
            // The listener is removed outside the lock, after the entry is gone. A late error
            // callback therefore finds no matching task in finishTask and is ignored.
            if (listener != null) {
                RoomJni.getInstance().removeListener(listener);
            }
        }
    }

    /**
     * Remembers its task so that the timeout path and the completion path can check whether the
     * stored entry still belongs to their request.
     */
    private class TaskTimer extends Timer {
        private TimeoutTask timeoutTask;

        private TaskTimer(TimeoutTask task) {
            timeoutTask = task;
        }

        public TimeoutTask getTask() {
            return timeoutTask;
        }
    }

    private class TimeoutTask extends TimerTask {
        private TaskListener listener;
        private boolean cancelled;

        private TimeoutTask(TaskListener listener) {
            this.listener = listener;
        }

        void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        /**
         * Delivers a timeout only if this task is still the one stored for its type and was not
         * cancelled. The entry is removed in the same lock hold, so finishTask cannot also
         * deliver. The listener is unregistered and its Handler dropped in every case.
         */
        @Override
        public void run() {
            TaskTimer timer;
            boolean notify;
            synchronized (tasks) {
                timer = tasks.get(listener.requestType);
                notify = timer != null && timer.getTask() == this && !cancelled;
                if (notify) {
                    tasks.delete(listener.requestType);
                }
            }
            RoomJni.getInstance().removeListener(listener);
            Logger2.info(TAG, "TimeTask -> is cannel : " + cancelled);
            if (notify) {
                timer.cancel();
                listener.notifyTimeout();
            }
            listener.setHandler(null);
            listener = null;
        }
    }

    /**
     * Receives RoomJni error callbacks for one request and carries the caller's Handler and
     * arguments for the reply.
     */
    private class TaskListener implements ErrorListener {
        private Object[] args;
        private Handler handler;
        private int requestType;

        private TaskListener(int requestType, Handler handler, Object[] args) {
            this.requestType = requestType;
            this.handler = handler;
            this.args = args;
        }

        void setHandler(Handler handler) {
            this.handler = handler;
        }

        /**
         * Builds a TIME_OUT event. For 501 it also exits the room given by args[1]. For 502 it
         * attaches Args(args[0], args[1], -1, -1) as data. For 503 it only logs.
         */
        private void notifyTimeout() {
            RequestEvent event = new RequestEvent(RequestEvent.ErrorCode.TIME_OUT, RequestEvent.ErrorCode.TIME_OUT.getValue());
            switch (requestType) {
                case 501:
                    Logger2.info("room watcher -> enter room timeout , invoke leave room : " + args[1]);
                    RoomJni.getInstance().RoomExit((Long)args[1]);
                    break;
                case 502:
                    event.data = new Args(args[0], args[1], Integer.valueOf(-1), Integer.valueOf(-1));
                    Logger2.info(TAG, "link other anchor timeout ! " + args[1]);
                    break;
                case 503:
                    Logger2.info(TAG, "New Action, link other anchor timeout!" + args[0]);
                    break;
            }
            // This must run before TimeoutTask.run sets the listener's handler to null, because
            // the message is addressed to that handler.
            Message.obtain(handler, requestType, event).sendToTarget();
        }

        /**
         * Completes the request only if the stored task belongs to this listener. A callback that
         * arrives after a timeout or cancel, or for a newer request of the same type, is ignored.
         * The handler is read under the lock because TimeoutTask.run may clear it. The event's
         * error code comes from ErrorCode.fromValue(first), and the raw value is kept alongside
         * it.
         */
        private void finishTask(int first, Object second) {
            TaskTimer timer;
            Handler target;
            synchronized (tasks) {
                timer = tasks.get(requestType);
                TimeoutTask task = timer != null ? timer.getTask() : null;
                if (task == null || task.listener != this) {
                    return;
                }
                tasks.delete(requestType);
                target = handler;
            }
            RoomJni.getInstance().removeListener(this);
            timer.cancel();
            timer.purge();

            RequestEvent event = new RequestEvent(RequestEvent.ErrorCode.fromValue(first), first);
            event.data = second;
            Message.obtain(target, requestType, event).sendToTarget();
        }

        /**
         * The upload state serves as the result code and also as the last element of the payload
         * Args(streamId, uid, roomName, uploadState).
         */
        @Override
        public void onError(long streamId, long uid, String RoomName, int uploadState) {
            finishTask(uploadState, new Args(streamId, uid, RoomName, Integer.valueOf(uploadState)));
        }
    }

    /**
     * Public wrapper for a positional payload. The order of its elements depends on which path
     * built it.
     */
    public class Args {
        public Object[] args;

        Args(Object... objects) {
            this.args = objects;
        }
    }
}
