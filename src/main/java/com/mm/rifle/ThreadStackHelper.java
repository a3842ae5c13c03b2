/*
 * Takes a snapshot of every live thread's stack on a separate thread so that the caller's wait is
 * bounded. The two threads meet on the interned "stackLocker" string, and the time spent is
 * logged.
 */
package com.mm.rifle;

import java.util.Map;

/**
 * Collects all thread stacks on a helper thread, waiting at most 500ms.
 */
public class ThreadStackHelper {

    ThreadStackHelper() {
    }

    static Map<Thread, StackTraceElement[]> getAllStackTraces() {

        final Object[] result = new Object[1];
        long start = System.currentTimeMillis();
        // The caller holds the lock before starting the helper, so the helper's notify can only
        // run once wait has released the lock. This means the notify cannot be lost.
        synchronized ("stackLocker") {

            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    result[0] = Thread.getAllStackTraces();
                    synchronized ("stackLocker") {
                        "stackLocker".notify();
                    }
                }
            });
            thread.start();

            try {
                "stackLocker".wait(500);
            } catch (Throwable e) {
                CrashLog.printErrStackTrace(e);
            } finally {
                try {
                    thread.interrupt();
                } catch (Throwable ab) {
                    CrashLog.printErrStackTrace(ab);
                }
                CrashLog.i("ThreadStackHelper: get all stacks cost time: %dms", (System.currentTimeMillis() - start));
            }
        }

        // Returns null if the helper has not stored the map within the 500 ms wait.
        return (Map<Thread, StackTraceElement[]>) result[0];
    }
}
