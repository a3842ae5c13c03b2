/*
 * Initializes MLN with the application from AppInitializer, in the main process only. It declares
 * AccountServiceInitTask and DnsInitTask as the tasks it depends on.
 */
package com.talvetra.vchat.tasks

import com.talvetra.vchat.app.AppInitializer
import com.talvetra.vchat.launch.task.AppTask
import com.talvetra.vchat.launch.task.BaseTask
import com.talvetra.vchat.mln.MLNInitializer

class MlnInitTask : AppTask() {

    override fun isMainProcessOnly(): Boolean = true

    override fun run() {
        MLNInitializer.init(AppInitializer.getApplication())
    }

    override fun dependencies(): List<Class<out BaseTask>> {
        return mutableListOf<Class<out BaseTask>>().apply {
            add(AccountServiceInitTask::class.java)
            add(DnsInitTask::class.java)
        }

    }

}
