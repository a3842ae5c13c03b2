package com.talvetra.vchat.launch.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The executors that start-up tasks run on.
 */
public final class ExecutorProvider {
    /**
     * Volatile so that a thread that reads it outside the lock sees a fully built pool. The
     * double-checked getIOExecutor relies on this.
     */
    private static volatile ExecutorService ioExecutor;

    private ExecutorProvider() {
    }

    /** A shared, growing pool for tasks that wait on disk or network. */
    public static ExecutorService getIOExecutor() {
        if (ioExecutor == null) {
            synchronized (ExecutorProvider.class) {
                if (ioExecutor == null) {
                    // A cached pool has no upper bound: a thread is added whenever no idle one is
                    // free.
                    ioExecutor = Executors.newCachedThreadPool(namedFactory("launch-io-"));
                }
            }
        }
        return ioExecutor;
    }

    static ThreadFactory namedFactory(String prefix) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            // Numbering starts at 1 in each factory, e.g. launch-io-1. The threads are daemons, so
            // they never keep the process alive.
            Thread thread = new Thread(runnable, prefix + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }

    /** A fixed pool sized to the processors, for the tasks that name no executor. */
    public static ExecutorService newCpuExecutor() {
        // Clamped to 2..4 threads: one processor gives 2, and eight processors give 4.
        int threads = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
        // Each call builds a new pool, and the caller owns its shutdown.
        return Executors.newFixedThreadPool(threads, namedFactory("launch-cpu-"));
    }
}
