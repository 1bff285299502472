/*
 * Runs tasks on a dedicated thread that owns an Android Looper. requestStart starts the thread and
 * blocks until run() has created the handler. execute, scheduleAtFixedRate and executeInMainThread
 * then post work through that handler or the main-thread handler, and requestStop posts a quit.
 * The shared running flag gates every public entry point, and those methods synchronize on the
 * instance.
 */
package cn.rongcloud.rtc.engine.binstack.util;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

public class LooperExecutor extends Thread implements Executor {
    // Object on which to synchronize created executor thread - executor reference is
    // returned only when thread is started.
    private final Object looperStartedEvent = new Object();
    private static final String TAG = "LooperExecutor";
    // Handler of the looper thread.
    private Handler handler = null;
    private Handler mainHandler = null;
    private boolean running = false;
    /**
     * Stays 0 until run() assigns it, so checkOnLooperThread is false for every thread before
     * start.
     */
    private long threadId;
    private final List<Runnable> scheduledPeriodicRunnables = new LinkedList<>();

    @Override
    public void run() {
        // prepare must come first, because the no-argument Handler binds to the current thread's
        // looper.
        Looper.prepare();
        synchronized (looperStartedEvent) {
            handler = new Handler();
            mainHandler = new Handler(Looper.getMainLooper());
            threadId = Thread.currentThread().getId();
            // handler is assigned before notify, so the waiting loop in requestStart sees it
            // non-null and exits.
            looperStartedEvent.notify();
            FinLog.d(TAG, "Looper thread started. id==" + threadId);
        }
        // Blocks this thread dispatching messages until the posted quit runs.
        Looper.loop();
    }

    public synchronized void requestStart() {
        if (running) {
            return;
        }

        running = true;
        handler = null;
        start();
        // Wait for Looper thread to start and return handler.
        synchronized (looperStartedEvent) {
            boolean interrupted = false;
            // The while loop covers spurious wakeups and the case where run() finished before wait
            // was reached. An interrupt does not abort the wait; the interrupt flag is restored
            // afterwards.
            while (handler == null) {
                try {
                    looperStartedEvent.wait();
                } catch (InterruptedException e) {
                    FinLog.e(TAG, "Can not start looper thread");
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public synchronized void requestStop() {
        if (!running) {
            return;
        }

        // Clearing the flag first makes queued periodic runnables stop reposting and makes execute
        // reject new tasks.
        running = false;
        // Quit the looper from its own thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This runs on the looper thread, so myLooper is this executor's looper; quit
                // discards messages not yet delivered.
                Looper.myLooper().quit();
                FinLog.d(TAG, "Looper thread finished.");
            }
        });
    }

    public boolean checkOnLooperThread() {
        return (Thread.currentThread().getId() == threadId);
    }

    public synchronized void scheduleAtFixedRate(
            final Runnable command, final long periodMillis) {
        if (!running) {
            FinLog.w(TAG, "Trying to schedule task for non running executor");
            return;
        }

        // The wrapper reposts itself only after command finishes, so the gap is measured from the
        // end of each run. With a 1000 ms period and a 200 ms task, runs start about 1200 ms
        // apart.
        Runnable periodicRunnable = new Runnable() {
            @Override
            public void run() {
                if (running) {
                    command.run();
                    // The command.run() call above might have called
                    // requestStop() to stop the looper thread, hence the
                    // running check above.
                    if (!handler.postDelayed(this, periodMillis)) {
                        FinLog.e(TAG, "Failed to post a delayed runnable in the chain.");
                    }
                }
            }
        };

        // The list is emptied only by cancelScheduledTasks.
        scheduledPeriodicRunnables.add(periodicRunnable);

        if (!handler.postDelayed(periodicRunnable, periodMillis)) {
            FinLog.e(TAG, "Failed to post a delayed runnable.");
        }
    }

    public synchronized void cancelScheduledTasks() {
        if (!running) {
            FinLog.w(TAG, "Trying to cancel schedule tasks for non running executor");
            return;
        }

        for (Runnable r : scheduledPeriodicRunnables) {
            // Because the wrapper reposts its own instance, removing it by reference also drops
            // its pending repost.
            handler.removeCallbacks(r);
        }
        scheduledPeriodicRunnables.clear();
    }

    @Override
    public synchronized void execute(Runnable runnable) {
        if (!running) {
            FinLog.w(TAG, "Running looper executor without calling requestStart()");
            return;
        }
        // A task submitted from the looper thread runs immediately, ahead of tasks already queued,
        // rather than being posted behind them.
        if (Thread.currentThread().getId() == threadId) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public synchronized void executeInMainThread(Runnable runnable) {
        if (!running) {
            FinLog.w(TAG, "Running looper executor without calling requestStart()");
            return;
        }
        // Although this targets the main thread, it is still rejected unless the executor is
        // running.
        mainHandler.post(runnable);
    }

    public static boolean isCurrentMainThread() {
        try {
            // An exception here is logged and treated as not being on the main thread.
            return (Thread.currentThread() == Looper.getMainLooper().getThread());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
