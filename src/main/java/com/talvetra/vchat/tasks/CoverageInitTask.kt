package com.talvetra.vchat.tasks

import android.app.Application
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.launch.task.BaseTask
import com.mm.coverage.CoverageConfig
import com.mm.coverage.bootstrap.CoverageBootstrap
import com.meldatra.login.api.AccountHelper

class CoverageInitTask(private val application: Application): BaseTask() {
    override fun getDependencies(): List<Class<out BaseTask>> {
        val tasks = ArrayList<Class<out BaseTask>>()
        // Depending on the bootstrap task means the account service has been set up before the
        // user id below is read.
        tasks.add(ServiceBootstrapTask::class.java)
        return tasks
    }

    override fun run() {
        // The builder block is passed to CoverageBootstrap.start, which decides when it runs, and
        // the value it returns is the config used.
        CoverageBootstrap.start(application) {
            val builder: CoverageConfig.Builder  = CoverageConfig.Builder("YOUR_COVERAGE_APP_KEY")
            // The user id serves as the ID here, so it may be empty before login.
            builder.MisakaId(AccountHelper.getSelfUserId())
                    .appCode(DeviceInfo.getVersionCode().toString())
                    .appVersion(DeviceInfo.getVersionName())
                    .maxFileSize(10 * 1024 * 1024)
                    .maxReserveDays(30 * 6)
                    .enableLeakCanary(true)
                    .enableDebugLog(false)
                    .enableUpload(true)

           return@start builder.build()
        }
    }

    override fun isMainProcessOnly(): Boolean {
        return true
    }
}
