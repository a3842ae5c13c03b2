/*
 * Initializes JusticeHelper with the application and then preloads its scene, as a critical task.
 */
package com.talvetra.vchat.tasks

import android.app.Application
import com.talvetra.vchat.bb.common.justice.JusticeHelper
import com.talvetra.vchat.launch.task.BaseTask

class CommonInitTask(private val application: Application):BaseTask() {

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
        JusticeHelper.init(application)
        JusticeHelper.preloadScene()
    }

    override fun isCritical(): Boolean {
        return true
    }
}
