/*
 * Runs SDK background tasks, immediately or after a delay, on one lazily created
 * ScheduledThreadPoolExecutor whose threads are named by RifleThreadFactory. Rejected tasks are
 * logged and never run. In debuggable builds each task is wrapped so that an error it throws is
 * routed through the optional callback set with setUnCatchExceptionCallback.
 */
package com.mm.rifle;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {

    public interface UnCatchExceptionCallback {

        /**
         * 处理线程异常
         *
         * @param e 需要处理的异常
         * @return 是否消化异常
         */
        boolean onCrash(Throwable e);
    }

    /**
     * The 30-second keep-alive applies to threads above the core size.
     */
    private static final long DEFAULT_KEEP_ALIVE_TIME = 30L;
    private static final int DEFAULT_KEEP_CORE_SIZE = 1;
    private static final int DEFAULT_KEEP_MAX_SIZE = 10;

    private static final TimeUnit DEFAULT_UNIT = TimeUnit.SECONDS;

    /**
     * Read on the pool thread each time a debug-mode task fails, so a callback set later still
     * applies to tasks already scheduled.
     */
    private static UnCatchExceptionCallback unCatchExceptionCallback;

    private static ScheduledThreadPoolExecutor rightNowPool;

    public static void setUnCatchExceptionCallback(UnCatchExceptionCallback callback) {

        unCatchExceptionCallback = callback;
    }

    /**
     * A zero delay schedules the task to run as soon as a pool thread is free.
     */
    public static synchronized void execute(Runnable runnable) {

        execute(runnable, 0, TimeUnit.NANOSECONDS);
    }

    /**
     * synchronized guards the lazy creation below, so concurrent first calls build only one pool.
     */
    public static synchronized void execute(final Runnable runnable, long delay, TimeUnit unit) {

        if (rightNowPool == null) {
            rightNowPool = new ScheduledThreadPoolExecutor(DEFAULT_KEEP_CORE_SIZE, new RifleThreadFactory(),
                    new RejectedExecutionHandler() {
                        @Override
                        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                            CrashLog.e("RifleThreadFactory -> rejectedExecution");
                        }
                    });

            rightNowPool.setMaximumPoolSize(DEFAULT_KEEP_MAX_SIZE);
            rightNowPool.setKeepAliveTime(DEFAULT_KEEP_ALIVE_TIME, DEFAULT_UNIT);
        }

        if (Global.debuggable) {
            rightNowPool.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Throwable t) {
                        // The error goes to the thread's uncaught exception handler unless a callback
                        // is set and reports that it handled the error; a handled error is only logged.
                        if (unCatchExceptionCallback == null || !unCatchExceptionCallback.onCrash(t)) {
                            Thread thread = Thread.currentThread();
                            thread.getUncaughtExceptionHandler().uncaughtException(thread, t);
                        } else {
                            CrashLog.printErrStackTrace(t);
                        }
                    }
                }
            }, delay, unit);

        } else {
            // Outside debug builds the task runs after the given delay, with no error callback.
            rightNowPool.schedule(runnable, delay, unit);
        }
    }

    public static class RifleThreadFactory implements ThreadFactory {

        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {

            // getAndIncrement starts at 1, so the threads are named Rifle-1, Rifle-2 and so on.
            String threadName = "Rifle-" + mCount.getAndIncrement();
            return new Thread(runnable, threadName);
        }
    }
}
