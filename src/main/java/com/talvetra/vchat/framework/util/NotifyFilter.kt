package com.talvetra.vchat.framework.util

import com.talvetra.vchat.framework.AppEnvironment

/**
 * The device id ("mcuid") that AppEnvironment reports: the installation id kept in the app's files.
 */
object NotifyFilter {
    @JvmStatic
    fun getMcuid(debug: Boolean): String? {
        // init runs on every call, ahead of the read.
        InstallationId.init(AppEnvironment.context)
        return InstallationId.getInstallationId()
    }
}
