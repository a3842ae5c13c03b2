/*
 * Schedules one one-time WorkManager job that runs MioCoreHandleEventWork only while the device is
 * charging and the battery is not low. Before enqueuing, it looks up earlier jobs by their shared
 * tag: enqueued or blocked ones are cancelled, and a running one makes the call return without
 * enqueuing anything. The new request is observed forever so each of its state changes is logged.
 * With the debug config, WorkManager's own log output is routed to the library Logger.
 */
package com.talvetra.miolibrary.event

import androidx.lifecycle.Observer
import androidx.work.Constraints
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.talvetra.miolibrary.collection.MioAnalytics
import com.talvetra.miolibrary.config.ConfigManager
import com.talvetra.miolibrary.logging.Logger
import com.talvetra.miolibrary.util.DeviceJudge

object EventWorkScheduler {
    /**
     * workmanager 调度
     */
    fun scheduleCoreWork() {
        if (ConfigManager.getConfig().isDebug() == true) {
            androidx.work.Logger.setLogger(WorkLoggerAdapter(1))
        }
        // get() blocks the calling thread until WorkManager returns the jobs carrying this tag.
        val workList = WorkManager.getInstance(MioAnalytics.appContext).getWorkInfosByTag("work_for_core_handle_event").get()
        if (!workList.isNullOrEmpty()) {
            Logger.debug("workList size is ${workList.size}")
            for (workInfo in workList) {
                // Cancelling happens before the running check, so jobs earlier in the list are
                // already cancelled when a later running one makes the method return.
                if (workInfo.state == WorkInfo.State.ENQUEUED || workInfo.state == WorkInfo.State.BLOCKED) {
                    Logger.debug("state is ${workInfo.state} ,worker cancel it！")
                    WorkManager.getInstance(MioAnalytics.appContext).cancelWorkById(workInfo.id)
                }
                if (workInfo.state == WorkInfo.State.RUNNING) {
                    Logger.debug("state is ${workInfo.state} ,worker already started！")
                    return
                }
            }
        }
        val constraints = Constraints.Builder()
            .setRequiresBatteryNotLow(true)
            .setRequiresCharging(true).build()
        val workRequest = OneTimeWorkRequest.Builder(MioCoreHandleEventWork::class.java)
            .setConstraints(constraints)
            .addTag("work_for_core_handle_event")
            .build()
        // observeForever registers with no lifecycle owner, and WorkInfoObserver is one shared
        // object, so every request scheduled here reports through it and none is removed.
        WorkManager.getInstance(MioAnalytics.appContext).getWorkInfoByIdLiveData(workRequest.id)
            .observeForever(WorkInfoObserver)
        WorkManager.getInstance(MioAnalytics.appContext).enqueue(workRequest)
        DeviceJudge.startMonitor()
    }

    private object WorkInfoObserver : Observer<Any> {
        override fun onChanged(t: Any?) {
            logState(t as WorkInfo?)
        }

        private fun logState(wi: WorkInfo?) {
            Logger.debug("LiveDataState is ${wi?.state} worker！")
        }
    }

    /**
     * Forwards WorkManager log calls to the library Logger by matching level, dropping any
     * throwables; tag and message are asserted non-null.
     */
    class WorkLoggerAdapter(level: Int) : androidx.work.Logger(level) {
        override fun verbose(tag: String?, message: String?, vararg throwables: Throwable?) {
            Logger.verbose(tag!!, message!!)
        }

        override fun debug(tag: String?, message: String?, vararg throwables: Throwable?) {
            Logger.debug(tag!!, message!!)
        }

        override fun info(tag: String?, message: String?, vararg throwables: Throwable?) {
            Logger.info(tag!!, message!!)
        }

        override fun warning(tag: String?, message: String?, vararg throwables: Throwable?) {
            Logger.warn(tag!!, message!!)
        }

        override fun error(tag: String?, message: String?, vararg throwables: Throwable?) {
            Logger.error(tag!!, message!!)
        }
    }
}
