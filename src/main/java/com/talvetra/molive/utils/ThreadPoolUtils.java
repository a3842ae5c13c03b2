/*
 * Runs Runnables on one of two lazily created shared pools chosen by a type code: 1 uses a pool
 * with three core threads and an unbounded queue, 2 and 3 a cached-style pool, and any other code
 * drops the task.
 */
package com.talvetra.molive.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtils { // 线程池
    private static ThreadPoolExecutor fixedPool;
    private static ThreadPoolExecutor cachedPool;

    /**
     * Rejected tasks are discarded without an exception.
     */
    public static class SilentRejectHandler implements RejectedExecutionHandler {
        private SilentRejectHandler() {}

        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {}
    }

    /**
     * Synchronized so each pool is created once even when first calls race.
     */
    public synchronized static void execute(int type, Runnable r) {
        switch (type) {
            case 1:
                if (fixedPool == null) {
                    fixedPool = new ThreadPoolExecutor(3, 5, 60L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue(), new SilentRejectHandler());
                }
                fixedPool.execute(r);
                break;
            case 2:
            case 3:
                if (cachedPool == null) {
                    // With a SynchronousQueue each task goes to an idle thread or a new one; five
                    // threads are kept and extra threads end after 60 idle seconds.
                    cachedPool = new ThreadPoolExecutor(5, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                            new SynchronousQueue(), new SilentRejectHandler());
                }
                cachedPool.execute(r);
                break;
            default:
                break;
        }

    }
}
