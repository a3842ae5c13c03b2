/*
 * A long-running WorkManager job that repeatedly samples device metrics and reports them together
 * as one object event. Its loop ends only by returning a result: failure when core events are
 * disabled in config, retry after onStopped sets the stop flag, and retry on any exception from
 * sampling or waiting. Each pass holds a lock private to this worker and waits on its condition
 * for awaitTime seconds between samples. The stop flag is therefore noticed only at the start of
 * the next pass.
 */
package com.talvetra.miolibrary.event

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.talvetra.miolibrary.collection.MioAnalytics
import com.talvetra.miolibrary.config.ConfigManager
import com.talvetra.miolibrary.logging.Logger
import com.talvetra.miolibrary.util.DeviceJudge
import com.talvetra.miolibrary.util.NetSpeedUtil
import com.talvetra.miolibrary.util.NetworkUtil
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

class MioCoreHandleEventWork(private val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    private var stop: Boolean = false
    //线程等待时长 默认15s
    private var awaitTime: Long = 15

    private val mioEventLock = ReentrantLock()
    private val eventCondition: Condition = mioEventLock.newCondition()

    override fun doWork(): Result {
        Logger.debug("MioCoreHandleEventWork doWork start！！！ ")
        // Checked once per run, so a later config change does not end a loop that is already
        // running.
        if (!ConfigManager.getConfig().isCoreEventEnabled()) {
            return Result.failure()
        }
        do {
            // In a do-while, continue jumps to the while(true) check, so this spins without
            // sleeping until initialization finishes.
            if (!MioAnalytics.isInitialized()) {
                //初始化中阻塞worker
                continue
            }
            if (stop) {
                Logger.debug("MioCoreHandleEventWork stop retry")
                stop = false
                return Result.retry()
            }
            mioEventLock.lock()
            try {
                // When collection is not allowed, the sample is skipped but the wait below still
                // runs, so the loop keeps polling.
                if (DeviceJudge.canCollect(context)) {
                    Logger.debug("MioCoreHandleEventWork start $id")
                    val map = LinkedHashMap<String, Any>()
                    val cpu = DeviceJudge.getCpuRate(context)
                    map["appcpu"] = cpu
                    map["frames"] = DeviceJudge.getFrames().toString()
                    map["availMemory"] = DeviceJudge.getAvailMemory(context).toString()
                    map["networkInfo"] = NetworkUtil.getNetworkInfo(context).type
                    map["memUsage"] = DeviceJudge.getMemUsage(context).toString()
                    map["battery"] = DeviceJudge.getBattery(context).toString()
                    map["netSpeed"] = "${NetSpeedUtil.getNetSpeed(1)}Kb"
                    Logger.debug("MioCoreHandleEventWork map:$map")
                    MioAnalytics.onObjectEvent("mio_app_core_key", map)
                }
                Logger.debug("MioCoreHandleEventWork await $awaitTime  ${Thread.currentThread().name}")
                // The lock and condition belong to this instance only and nothing in the class
                // signals them, so each wait lasts the full timeout unless the thread is
                // interrupted.
                eventCondition.await(awaitTime, TimeUnit.SECONDS)
            } catch (e: Exception) {
                Logger.error(e.message ?: "MioCoreHandleEventWork is Interrupted")
                return Result.retry()
            } finally {
                mioEventLock.unlock()
            }
        } while ((true))
    }

    override fun onStopped() {
        super.onStopped()
        Logger.debug("MioCoreHandleEventWork is onStopped")
        stop = true
    }
}
