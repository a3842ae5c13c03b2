/*
 * A WorkManager job that drains stored events in batches through the event handler while the
 * network is available. Each pass holds EventSender.mioEventLock, calls handleDbEvent with the
 * configured batch size and then waits. When the database was empty, the wait has no timeout;
 * otherwise its length depends on how full the batch was. Losing the network ends the job with
 * failure, an exception also gives failure, and a stop request gives retry.
 */
package com.talvetra.miolibrary.event

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.talvetra.miolibrary.collection.MioAnalytics
import com.talvetra.miolibrary.collection.EventSender
import com.talvetra.miolibrary.config.ConfigManager
import com.talvetra.miolibrary.logging.Logger
import com.talvetra.miolibrary.util.NetworkUtil
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition

/**
 * 事件后台处理
 */
class MioHandleEventWork(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    private var stop: Boolean = false
    private var currentAwaitTime: Long = 5
    /**
     * A condition on the shared engine lock created for this worker and used only for the timed
     * wait between batches.
     */
    private val eventCondition: Condition = EventSender.mioEventLock.newCondition()

    override fun doWork(): Result {
        Logger.debug("MioHandleEventWorkHelper doWork start！！！ ")
        // The network is checked only between passes, so a job blocked in the untimed wait keeps
        // running until a signal arrives.
        while (NetworkUtil.isNetworkAvailable(MioAnalytics.appContext)) {
            if (!MioAnalytics.isInitialized()) {
                //初始化中阻塞worker
                continue
            }
            if (stop) {
                Logger.debug("MioHandleEventWorkHelper stop retry")
                stop = false
                return Result.retry()
            }
            EventSender.mioEventLock.lock()
            try {
                Logger.debug("MioHandleEventWorkHelper start $id")
                // handleDbEvent takes the same lock again while this worker already holds it.
                val size = EventSender.ensureEventHandler().handleDbEvent(ConfigManager.getConfig().getBatchSize())
                if (size == 0) {
                    Logger.debug("MioHandleEventWorkHelper await")
                    // Waits with no timeout until another holder of the engine lock signals; the
                    // stop callback also signals, so a stop request is seen after that.
                    EventSender.eventCondition.await()
                } else {
                    // Fuller batches wait less before the next one. With batch size 100 and await
                    // interval 5, 100 rows wait 5 s, 60 rows wait 10 s and 10 rows wait 15 s. A
                    // failed batch (-1) falls to the else branch and waits the long delay.
                    when {
                        size >= ConfigManager.getConfig().getBatchSize() -> currentAwaitTime =
                            shortDelay
                        size >= ConfigManager.getConfig().getBatchSize() / 2 -> currentAwaitTime =
                            mediumDelay
                        else -> currentAwaitTime = longDelay
                    }
                    Logger
                        .debug("MioHandleEventWorkHelper await $currentAwaitTime  ${Thread.currentThread().name}")
                    eventCondition.await(currentAwaitTime, TimeUnit.SECONDS)
                }
            } catch (e: Exception) {
                Logger.error(e.message ?: "MioHandleEventWork is Interrupted")
                return Result.failure()
            } finally {
                EventSender.mioEventLock.unlock()
            }
        }
        Logger.debug("MioHandleEventWorkHelper net erro！！！ ")
        return Result.failure()
    }

    companion object {
        /**
         * Read once when the class is first used, so later changes to the configured await
         * interval do not change these delays.
         */
        private val mediumDelay = 2 * ConfigManager.getConfig().getAwaitInterval()
        private val longDelay = 3 * ConfigManager.getConfig().getAwaitInterval()
        private val shortDelay = 1 * ConfigManager.getConfig().getAwaitInterval()
    }

    override fun onStopped() {
        super.onStopped()
        Logger.debug("MioHandleEventWork is onStopped")
        stop = true
        // The lock must be held to signal; signalAll wakes a worker blocked in the untimed wait on
        // EventSender.eventCondition so it can see the stop flag.
        EventSender.mioEventLock.lock()
        try {
            EventSender.eventCondition.signalAll()
        } finally {
            EventSender.mioEventLock.unlock()
        }
    }
}
