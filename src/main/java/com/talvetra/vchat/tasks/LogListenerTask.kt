/*
 * Installs ErrorLogListener as the AppEnvironment callback, as a critical task run only in the
 * main process.
 */
package com.talvetra.vchat.tasks

import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.launch.task.BaseTask

class LogListenerTask: BaseTask() {
    override fun run() {
        AppEnvironment.setCallback(ErrorLogListener())
    }

    override fun isMainProcessOnly(): Boolean {
        return true
    }

    override fun isCritical(): Boolean {
        return true
    }
}
