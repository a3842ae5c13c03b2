package com.galravan.photon.push.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads of the push SDK's TaskScheduler: named "photon-push-N", background priority.
 */
class PhotonThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable r) {
        // Numbers start at 1 and count every thread this factory made, e.g. photon-push-1,
        // photon-push-2.
        Thread thread = new Thread(r, "photon-push-" + count.incrementAndGet());
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    }
}
