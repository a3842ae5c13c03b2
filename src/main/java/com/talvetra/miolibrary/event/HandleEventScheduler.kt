/*
 * Schedules one background job that handles stored events, using WorkManager, and only when the
 * device is charging and the battery is not low. Each call first looks up earlier jobs by the
 * shared tag. It cancels any that are still waiting and returns early if one is already running.
 * Otherwise it builds a new one-time request, attaches a state-logging observer and enqueues it.
 * WorkManager's own log output can also be routed into the library logger.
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

object HandleEventScheduler {


    /**
     * 检测工作，生成工作计划
     *
     * 内部通过work manager进行任务的调度
     *
     */
    fun scheduleHandleEventWork() {

        // The comparison with true is needed because the flag is nullable, so null counts as
        // disabled. The adapter is installed globally, and it is installed again on every call
        // while the flag is on.
        if (ConfigManager.getConfig().isWorkSchedulingEnabled == true) {
            // 将WorkManager的日志转发到Mio日志
            androidx.work.Logger.setLogger(WorkLoggerAdapter(1))
        }

        // 查询任务，如果存在，并且状态为ENQUEUED or BLOCKED，则先cancel这个，再start新的；如果状态为RUNNING，则啥也不做
        val tasks =
            WorkManager.getInstance(MioAnalytics.appContext)
                .getWorkInfosByTag("work_for_handle_event")
        // get() blocks the calling thread until WorkManager returns the list of jobs with this
        // tag.
        val workList: List<WorkInfo>? = tasks.get()
        if (workList != null && workList.size > 0) {
            Logger.debug("workList size is ${workList.size}")
            for (item in workList) {
                // Waiting jobs are cancelled so that only the request built below stays pending.
                // Succeeded, failed and cancelled entries are left as they are.
                if (item.state == WorkInfo.State.ENQUEUED
                    || item.state == WorkInfo.State.BLOCKED
                ) {
                    Logger.debug("state is ${item.state} ,worker cancel it！")
                    WorkManager.getInstance(MioAnalytics.appContext).cancelWorkById(item.id)

                }
                // If a running job appears after a waiting one in the list, that waiting job has
                // already been cancelled before this return.
                if (item.state == WorkInfo.State.RUNNING) {
                    Logger.debug("state is ${item.state} ,worker already started！")
                    return
                }
            }
        }

        // 创建约束条件，设置为充电的时候执行
        val constraints = Constraints.Builder()
            .setRequiresBatteryNotLow(true)
            .setRequiresCharging(true)
            .build()

        // 定义一下任务，加入约束
        val handleEventWork = OneTimeWorkRequest.Builder(MioHandleEventWork::class.java)
            .setConstraints(constraints)
            .addTag("work_for_handle_event")
            .build()

        // 给任务加入观察者
        WorkManager.getInstance(MioAnalytics.appContext)
            .getWorkInfoByIdLiveData(handleEventWork.id)
            .observeForever(WorkStateObserver)

        // 让系统调度这个任务
        WorkManager.getInstance(MioAnalytics.appContext)
            .enqueue(handleEventWork)
    }


    /**
     * observeForever registers this single shared observer once for every request that is
     * scheduled. LiveData requires that registration to happen on the main thread.
     */
    object WorkStateObserver : Observer<WorkInfo?> {
        override fun onChanged(t: WorkInfo?) {
            logWorkInfo(t)
        }

        fun logWorkInfo(workInfo: WorkInfo?) {
            Logger.debug("LiveDataState is ${workInfo?.state} worker！")
        }

    }

    /**
     * Only the tag and message are forwarded to the library logger, so the throwables are dropped.
     */
    class WorkLoggerAdapter(level: Int) : androidx.work.Logger(level) {
        override fun verbose(tag: String, message: String, vararg throwables: Throwable?) {
            Logger.verbose(tag, message)
        }

        override fun debug(tag: String, message: String, vararg throwables: Throwable?) {
            Logger.debug(tag, message)
        }

        override fun info(tag: String, message: String, vararg throwables: Throwable?) {
            Logger.info(tag, message)
        }

        override fun warning(tag: String, message: String, vararg throwables: Throwable?) {
            Logger.warn(tag, message)
        }

        override fun error(tag: String, message: String, vararg throwables: Throwable?) {
            Logger.error(tag, message)
        }

    }
}
