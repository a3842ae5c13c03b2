package com.galravan.photon.push.util;

import com.galravan.mdlog.MDLog;

/**
 * Wraps a task so that what it throws is logged instead of being lost in the executor's Future.
 */
class SafeRunnable implements Runnable {
    private final Runnable command;

    SafeRunnable(Runnable command) {
        this.command = command;
    }

    @Override
    public void run() {
        // Catches Throwable, Errors included, so a failing task never ends its pool thread.
        try {
            command.run();
        } catch (Throwable e) {
            MDLog.printErrStackTrace("MoPush-Task", e);
        }
    }
}
