package com.galravan.photon.push.util;

import com.galravan.mdlog.MDLog;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * A task the TaskScheduler's pool cannot take (it is shut down) is logged and dropped.
 */
class PhotonRejectedHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        // Dropping the task instead of throwing spares the submitter a RejectedExecutionException.
        MDLog.e("MoPush-Task", "task rejected: %s", String.valueOf(r));
    }
}
