// Stand-in for the vendor media SDK (com.talvetra.moment, not served by any registry): its background runner; every task type runs on one shared pool.
package com.talvetra.moment.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "moment-worker");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadUtils() {
    }

    public static void execute(int type, Runnable task) {
        POOL.execute(task);
    }
}
