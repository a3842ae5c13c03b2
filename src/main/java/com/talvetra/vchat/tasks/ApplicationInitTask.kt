/*
 * Starts the OAID manager with the application as a critical task.
 */
package com.talvetra.vchat.tasks

import android.app.Application
import com.talvetra.vchat.launch.task.BaseTask
import com.talvetra.vchat.oaid.OAidManager

class ApplicationInitTask(private val application: Application):BaseTask() {

    /**
     * A fresh list on each call; its only entry is MainProcessInitTask, which this task is
     * declared to follow.
     */
    override fun getDependencies(): List<Class<out BaseTask>> {
        val tasks = ArrayList<Class<out BaseTask>>()
        tasks.add(MainProcessInitTask::class.java)
        return tasks
    }

    override fun run() {
        OAidManager.initOaid(application)
    }

    override fun isCritical(): Boolean {
        return true
    }
}
