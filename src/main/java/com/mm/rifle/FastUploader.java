/*
 * Runs a crash upload or page-record report on a pool thread while the caller waits on localLock.
 * The wait ends when the task clears isWaiting and notifies, or when the timeout passes. isWaiting
 * starts true and is never reset, so one instance serves one wait; after any task finishes, later
 * calls return without waiting.
 */
package com.mm.rifle;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class FastUploader {

    private static final long WAIT_TIME_MILLIS_DEFAULT = 2000;

    private final String localLock = "FastUploader";
    /**
     * Guarded by localLock. Checking it before waiting keeps the caller from blocking on a notify
     * that fired before it took the lock.
     */
    private boolean isWaiting = true;
    private AtomicBoolean uploaded = new AtomicBoolean(false);

    private long waitingTimeMillis;

    public FastUploader(long waitingTimeMillis) {
        this.waitingTimeMillis = waitingTimeMillis;
    }

    public FastUploader() {
        this(WAIT_TIME_MILLIS_DEFAULT);
    }

    public boolean uploadSync(final File crashDir, final int eventId,
                              final boolean isBlocking) {

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Records uploadCrashSync's result before waking the waiter, so a caller woken by
                // notify reads the final value.
                uploaded.set(CrashUploader.uploadCrashSync(crashDir, eventId));
                synchronized (localLock) {
                    isWaiting = false;
                    localLock.notifyAll();
                }
            }
        });

        synchronized (localLock) {
            if (isWaiting) {
                try {
                    // isBlocking false waits with no limit; true waits at most waitingTimeMillis,
                    // 2000 by default.
                    if (!isBlocking) {
                        localLock.wait();
                    } else {
                        localLock.wait(waitingTimeMillis);
                    }
                } catch (InterruptedException e) {
                    CrashLog.printErrStackTrace(e);
                }
            }
        }

        // After a timeout this is false unless the task has finished; the upload keeps running in
        // the background.
        return uploaded.get();
    }

    public void uploadPageRecordsSync() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] records = PageManager.getInstance().getActivityRecords();
                    if (records != null && records.length > 0) {
                        RifleApi.reportPageRecordsSync(records);
                    }
                } catch (Throwable e) {
                    CrashLog.printErrStackTrace(e);
                }
                synchronized (localLock) {
                    isWaiting = false;
                    localLock.notifyAll();
                }
            }
        });
        synchronized (localLock) {
            // Here the wait is always bounded by waitingTimeMillis, and errors in the report are
            // logged rather than thrown.
            if (isWaiting) {
                try {
                    localLock.wait(waitingTimeMillis);
                } catch (InterruptedException e) {
                    CrashLog.printErrStackTrace(e);
                }
            }
        }
    }
}
