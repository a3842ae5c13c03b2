/*
 * Registers one shared BackAppLifecycle callback on the application, in the main process only.
 */
package com.talvetra.vchat.tasks

import android.app.Application
import com.talvetra.vchat.crashfix.BackAppLifecycle
import com.talvetra.vchat.launch.task.BaseTask

class ActivityLifecycleTask(val application: Application): BaseTask() {
    companion object {
        private val crashFixCallback = BackAppLifecycle()
    }

    override fun run() {
        // Unregistering first stops a rerun from adding the same callback twice, and runCatching
        // swallows any failure from that call.
        runCatching { application.unregisterActivityLifecycleCallbacks(crashFixCallback) }
        application.registerActivityLifecycleCallbacks(crashFixCallback)
    }

    override fun isMainProcessOnly(): Boolean {
        return true
    }
}
