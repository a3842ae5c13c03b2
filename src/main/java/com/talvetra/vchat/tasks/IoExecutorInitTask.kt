/*
 * A launch task ordered after MainProcessInitTask that is scheduled on the IO pool from
 * ExecutorProvider and is enabled in both the main and sub processes, with needWait returning
 * true.
 */
package com.talvetra.vchat.tasks

import android.app.Application
import com.talvetra.vchat.launch.executor.ExecutorProvider
import com.talvetra.vchat.launch.task.BaseTask
import java.util.ArrayList
import java.util.concurrent.ExecutorService

class IoExecutorInitTask(private val application: Application) : BaseTask() {
    override fun run() {

    }

    override fun dependencies(): List<Class<out BaseTask>>? {
        // A fresh list is built on every call, so a caller that changes it does not affect later
        // calls.
        val tasks: MutableList<Class<out BaseTask>> = ArrayList()
        tasks.add(MainProcessInitTask::class.java)
        return tasks
    }

    override fun executor(): ExecutorService {
        //返回io的thread pool
        return ExecutorProvider.getIOExecutor()
    }

    override fun needWait(): Boolean {
        return true
    }

    override fun runInSubProcess(): Boolean {
        return true
    }

    override fun runInMainProcess(): Boolean {
        return true
    }
}
