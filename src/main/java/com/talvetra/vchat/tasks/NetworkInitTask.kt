/*
 * A startup task that, despite its name, initializes the app database. It declares ConfigInitTask
 * as a dependency and supplies the IO executor from ExecutorProvider for its work.
 */
package com.talvetra.vchat.tasks

import android.app.Application
import com.talvetra.vchat.database.DatabaseManager
import com.talvetra.vchat.launch.executor.ExecutorProvider
import com.talvetra.vchat.launch.task.BaseTask
import java.util.concurrent.ExecutorService

class NetworkInitTask(private val application: Application) : BaseTask() {
    override fun initialize() {
        DatabaseManager.getInstance().initAppDb(application)
    }

    override fun getDependencies(): List<Class<out BaseTask>> {
        return arrayListOf(ConfigInitTask::class.java)
    }

    /**
     * The database setup runs on the IO executor and not the default one.
     */
    override fun createExecutor(): ExecutorService {
        return ExecutorProvider.getIOExecutor()
    }

    override fun isCritical() = true
}
