/*
 * A startup task that initializes EasyFloat only when the app environment reports ready.
 */
package com.talvetra.vchat.tasks

import android.app.Application
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.launch.task.BaseTask
import com.meldatra.easyfloat.EasyFloat

class FloatWindowInitTask(private val application: Application) : BaseTask() {
    override fun initialize() {
        // If the environment is not ready, initialization is skipped, and this task does not try
        // again.
        if (AppEnvironment.isReady()) {
            EasyFloat.init(application, true)
        }
    }

    override fun isCritical() = true
}
