/*
 * Runs tasks on a shared fixed pool of processor count plus one threads, all named
 * effect_proxy_thread. Core size equals maximum and the queue is unbounded, so extra tasks wait;
 * because core timeout is allowed, threads idle for 60 ms exit and are recreated on demand.
 */
package com.talvetra.velib.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EffectExecutor {
    private static ThreadPoolExecutor executor;

    static {
        int size = Runtime.getRuntime().availableProcessors() + 1;
        executor = new ThreadPoolExecutor(size, size,
                60, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "effect_proxy_thread");
            }
        });
        executor.allowCoreThreadTimeOut(true);
    }

    public static void execute(Runnable r) {
        executor.execute(r);
    }
}
