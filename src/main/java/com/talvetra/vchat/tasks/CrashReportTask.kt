/*
 * Starts the Rifle crash reporter on the main thread, after MainProcessInitTask, using a strategy
 * built from the DeviceInfo version name, version code and channel, with Java and native
 * collectors on and page history recorded. Once init returns, Rifle's own log output is routed
 * through MdLogCrashLogger.
 */
package com.talvetra.vchat.tasks

import com.talvetra.vchat.app.AppInitializer
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.FeatureSwitch
import com.talvetra.vchat.launch.task.BaseTask
import com.mm.rifle.Rifle
import com.mm.rifle.UserStrategy

class CrashReportTask : BaseTask() {

    override fun runOnMainThread(): Boolean = true

    override fun run() {
        val strategy = UserStrategy.Builder()
            .versionName(DeviceInfo.getVersionName())
            .versionCode(DeviceInfo.getVersionCode().toString())
            .channel(DeviceInfo.getChannel())
            .enableJavaCollector(true)
            .enableNativeCollector(true)
            .consumeCrash(false)
            .recordPageHistory(true)
            .build()
        Rifle.init(
            AppInitializer.getApplication(),
            "YOUR_APP_ID",
            FeatureSwitch.isFeatureEnabled(),
            strategy
        )
        Rifle.setLogger(MdLogCrashLogger())
    }

    override fun dependencies(): List<Class<out BaseTask>> {
        return mutableListOf<Class<out BaseTask>>().apply {
            add(MainProcessInitTask::class.java)
        }
    }

}
