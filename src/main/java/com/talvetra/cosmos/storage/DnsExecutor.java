/*
 * Runs SDK background work on one shared scheduled pool, created lazily on the first post or
 * schedule call. post is schedule with zero delay, and the class-level lock keeps two callers from
 * creating two pools.
 */
package com.talvetra.cosmos.storage;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DnsExecutor {
    private static ScheduledThreadPoolExecutor executor;

    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

    public synchronized static void post(Runnable task) {
        schedule(task, 0, TimeUnit.NANOSECONDS);
    }

    public synchronized static void schedule(Runnable task, long delay, TimeUnit unit) {
        ensureExecutor();
        executor.schedule(task, delay, unit);
    }

    private synchronized static void ensureExecutor() {
        if (executor == null) {
            // rejected tasks are dropped silently
            executor = new ScheduledThreadPoolExecutor(0, new DnsThreadFactory(), new ThreadPoolExecutor.DiscardPolicy());
            executor.setMaximumPoolSize(10);
            executor.setKeepAliveTime(30, keepAliveUnit);
        }
    }

    public static class DnsThreadFactory implements ThreadFactory {
        private final AtomicInteger threadIndex = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named MMDNS-1, MMDNS-2 and so on; the atomic counter keeps names unique
            // across threads.
            String tag = "MMDNS-" + threadIndex.getAndIncrement();
            return new Thread(r, tag);
        }
    }
}
