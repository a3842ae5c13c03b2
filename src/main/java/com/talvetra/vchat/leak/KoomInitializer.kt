package com.talvetra.vchat.leak

import android.app.Application
import android.os.Build
import com.kwai.koom.base.CommonConfig
import com.kwai.koom.base.MonitorManager

object KoomInitializer {

    fun startKoom(application: Application) {
        MonitorManager.initCommonConfig(
            CommonConfig.Builder()
                .setApplication(application)
                .setVersionNameInvoker { "1.0.0" }
                .setSdkVersionMatch(!(Build.VERSION.SDK_INT > 31 || Build.VERSION.SDK_INT < 21))
                .build()
        )

        // Runs after initCommonConfig has been given the built config, so the config is in place when this
        // call is made.
        MonitorManager.onApplicationCreate()
    }
}
