/*
 * A startup task that initializes the core SDK with the application.
 */
package com.talvetra.vchat.tasks

import android.app.Application
import com.sdk.core.init.SdkInitializer
import com.talvetra.vchat.launch.task.BaseTask

class SdkInitTask(private val application: Application) : BaseTask() {
    override fun initialize() {
        SdkInitializer.init(application)
    }
    override fun isCritical() = true
}
