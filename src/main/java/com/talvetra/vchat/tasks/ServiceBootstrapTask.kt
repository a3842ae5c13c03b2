/*
 * Lets other tasks, such as CoverageInitTask, wait on both MainProcessInitTask and
 * AccountServiceInitTask through a single dependency, in the main process only.
 */
package com.talvetra.vchat.tasks

import android.app.Application
import com.talvetra.vchat.launch.task.BaseTask

class ServiceBootstrapTask(private val application: Application): BaseTask() {
    // Does no work itself; only groups its dependencies
    override fun run() {

    }

    override fun getDependencies(): List<Class<out BaseTask>> {
        val tasks = ArrayList<Class<out BaseTask>>()
        tasks.add(MainProcessInitTask::class.java)
        tasks.add(AccountServiceInitTask::class.java)
        return tasks
    }

    override fun isMainProcessOnly(): Boolean {
        return true
    }
}
