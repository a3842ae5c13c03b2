package com.talvetra.vchat.framework.thread;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work off the main thread: execute() runs a task on a shared pool; SchedulerHolder (also reached
 * as holder) is one background looper thread for delayed or ordered work (post, postDelayed,
 * removeCallbacks on its Handler).
 */
public final class BackgroundExecutor {

    public static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    public static final SchedulerHolder holder = new SchedulerHolder();

    /**
     * Threads are added as tasks arrive and idle ones end later; tasks run in parallel with no
     * order between them.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private BackgroundExecutor() {
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    /** The background looper thread; it starts on first use. */
    public static final class SchedulerHolder {

        private static HandlerThread thread;
        private static Handler handler;

        private SchedulerHolder() {
        }

        /**
         * Synchronized so two first callers cannot start two threads; once started, the thread is
         * never quit here.
         */
        public static synchronized Handler get() {
            if (handler == null) {
                thread = new HandlerThread("BackgroundScheduler");
                thread.start();
                handler = new Handler(thread.getLooper());
            }
            return handler;
        }

        /**
         * Instance route to get() for callers holding the holder field.
         */
        public Handler getScheduler() {
            return get();
        }

        public static void post(Runnable runnable) {
            get().post(runnable);
        }

        /**
         * Same as post: the task runs on the scheduler thread, not on the pool.
         */
        public static void execute(Runnable runnable) {
            get().post(runnable);
        }

        /** Names the scheduler thread, for thread dumps and logs. */
        public static void setThreadName(String name) {
            get();
            // get() runs first so the thread exists before it is renamed.
            thread.setName(name);
        }
    }
}
