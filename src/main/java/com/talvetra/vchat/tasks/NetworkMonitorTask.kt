/*
 * Registers a NetworkListener with the given NetworkMonitor for the application, as a critical
 * task that follows MainProcessInitTask; network changes then go out as FlagEvents.
 */
package com.talvetra.vchat.tasks

import android.app.Application
import com.talvetra.vchat.framework.util.ActionCallback
import com.talvetra.vchat.framework.util.NetworkMonitor
import com.talvetra.vchat.launch.task.BaseTask

class NetworkMonitorTask(private val application: Application, mNetWorkHelper: NetworkMonitor) : BaseTask() {

    /**
     * Taken from the constructor argument and never reassigned in this class.
     */
    private var networkHelper = mNetWorkHelper

    override fun run() {
        networkHelper.register(application, networkListener)
    }

    /**
     * Although declared below run, it is set during construction, so it is ready before run reads
     * it.
     */
    private val networkListener: ActionCallback = NetworkListener()

    override fun isCritical(): Boolean {
        return true
    }

    override fun getDependencies(): List<Class<out BaseTask>> {
        val tasks = ArrayList<Class<out BaseTask>>()
        tasks.add(MainProcessInitTask::class.java)
        return tasks
    }
}
